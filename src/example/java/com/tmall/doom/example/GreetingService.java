package com.tmall.doom.example;

/**
 * A plain service bean of the example application.
 */
public class GreetingService {

    /**
     * A null name gives "hello null" through string concatenation.
     */
    public String greet(String name) {
        return "hello " + name;
    }
}
