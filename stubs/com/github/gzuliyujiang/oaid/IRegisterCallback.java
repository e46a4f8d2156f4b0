/*
 * Stand-in for the OAID library (com.github.gzuliyujiang.oaid), which no registry serves: hears
 * the id that register read, or the error.
 */
package com.github.gzuliyujiang.oaid;

public interface IRegisterCallback {
    void onComplete(String oaid, Exception error);
}
