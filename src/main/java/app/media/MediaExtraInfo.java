package app.media;

/**
 * Plain holder for media size, duration and orientation; unset fields stay 0 or null.
 * videoThumbnail is only read by toString.
 */
public class MediaExtraInfo {

    private String videoThumbnail;
    private int width;
    private int height;
    private long duration;
    private String orientation;

    public long getDuration() { return duration; }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "MediaExtraInfo{" +
                "videoThumbnail='" + videoThumbnail + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                ", orientation='" + orientation + '\'' +
                '}';
    }
}
