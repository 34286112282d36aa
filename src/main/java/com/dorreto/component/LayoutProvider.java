/*
 * Contract for an object that reports an int status and takes start, stop and finish calls.
 */
package com.dorreto.component;

public interface LayoutProvider {

    int getStatus();

    void onStart();

    void onStop();

    void onFinish();
}
