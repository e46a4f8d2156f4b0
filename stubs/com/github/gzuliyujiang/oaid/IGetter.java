/*
 * Stand-in for the OAID library (com.github.gzuliyujiang.oaid), which no registry serves: hears
 * the result of an asynchronous lookup.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
