package com.lannotro.nutrition.entity.logout;

/**
 * Gson model of the logout answer. Nothing of it is read; only its arrival matters.
 */
public class Logout {

}
