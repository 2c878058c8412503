/*
 * Stand-in written for this project for the CheeseKnife view binder, which no registry serves:
 * binds views found by id or by id name at run time.
 */
package com.nextfaze.cheeseknife;

public class CheeseKnifeException extends RuntimeException {
    public CheeseKnifeException(String message) {
        super(message);
    }

    public CheeseKnifeException(String message, Throwable cause) {
        super(message, cause);
    }
}
