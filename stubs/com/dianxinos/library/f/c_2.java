/*
 * Stand-in for an outside library's task runner, which is not available here: each task runs on
 * a background thread of its own.
 */
package com.dianxinos.library.f;

public class c_2 {

    public static void a(Runnable task) {
        new Thread(task, "c_2").start();
    }
}
