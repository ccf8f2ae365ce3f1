// Stand-in for OkGo's Progress (library not served here): how far a transfer has got.
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
    public float fraction;
}
