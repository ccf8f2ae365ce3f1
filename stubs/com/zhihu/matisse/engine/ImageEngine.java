// Stand-in for Matisse's ImageEngine (library not served here): the thumbnail loader a caller hands
// the picker. The system picker used here draws its own thumbnails, so nothing is asked of it.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
