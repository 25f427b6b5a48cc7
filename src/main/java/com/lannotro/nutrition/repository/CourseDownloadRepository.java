/*
 * Holds per-item download progress as a list of integers inside one LiveData. initProgress must be
 * called first to size the list. updateProgress then overwrites one slot and re-sets the same list
 * so observers are notified.
 */
package com.lannotro.nutrition.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class CourseDownloadRepository extends ViewModel {
    private static CourseDownloadRepository courseDownloadRepository;

    //observable progress data
    private final MutableLiveData<ArrayList<Integer>> downloadProgress = new MutableLiveData();

    public static CourseDownloadRepository getInstance() {
        if (courseDownloadRepository == null) {
            courseDownloadRepository = new CourseDownloadRepository();
        }
        return courseDownloadRepository;
    }

    /**
     * Replaces any earlier list. For example, 3 gives [0, 0, 0], and 0 gives an empty list.
     */
    public MutableLiveData<ArrayList<Integer>> initProgress(int totalItemDownload) {
        ArrayList<Integer> tempProgress = new ArrayList();
        for (int i = 0; i < totalItemDownload; i++) {
            tempProgress.add(0);
        }
        downloadProgress.setValue(tempProgress);
        return downloadProgress;
    }

    public MutableLiveData<ArrayList<Integer>> updateProgress(int index, int progress) {
        // The list is mutated in place, so it is null if initProgress was never called, and index
        // must be below the size passed to initProgress. For example, after initProgress(3),
        // updateProgress(1, 40) yields [0, 40, 0].
        ArrayList<Integer> tempProgress = downloadProgress.getValue();
        tempProgress.set(index, progress);
        // Setting the same list again is what notifies observers; setValue requires the main
        // thread.
        downloadProgress.setValue(tempProgress);
        return downloadProgress;
    }

    public MutableLiveData<ArrayList<Integer>> getDownloadProgress() {
        return downloadProgress;
    }
}
