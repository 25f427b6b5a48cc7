// Injected by CourseSlideActivity after xLocal, localID and courseID are set.
// Shows the module's sections one at a time and reports page and progress to AndroidApp.
(function () {
    var pages = document.querySelectorAll("section");
    var total = pages.length;
    var current = 0;
    var reported = 0;

    var nav = document.createElement("div");
    nav.style.cssText = "display:flex;justify-content:space-between;align-items:center;padding:12px";
    var prev = document.createElement("button");
    var label = document.createElement("span");
    var next = document.createElement("button");
    prev.textContent = "পূর্ববর্তী";
    next.textContent = "পরবর্তী";
    nav.appendChild(prev);
    nav.appendChild(label);
    nav.appendChild(next);
    document.body.appendChild(nav);

    function show(index) {
        current = index;
        for (var i = 0; i < total; i++) {
            pages[i].style.display = (i === current) ? "block" : "none";
        }
        prev.disabled = current === 0;
        next.disabled = current === total - 1;
        label.textContent = (current + 1) + " / " + total;
        window.scrollTo(0, 0);

        AndroidApp.setModulePage(String(localID), String(total), String(current + 1));
        var percent = Math.round((current + 1) * 100 / total);
        if (percent > reported) {
            reported = percent;
            AndroidApp.setModuleProgress(String(localID), String(courseID), String(percent));
        }
        if (current === total - 1 && typeof window.onLastPage === "function") {
            window.onLastPage();
        }
    }

    prev.onclick = function () { if (current > 0) show(current - 1); };
    next.onclick = function () { if (current < total - 1) show(current + 1); };

    AndroidApp.sendLog("module " + localID + " (" + courseID + "): " + total + " pages");
    show(0);
})();
