/*
 * Immutable value for one guide step, assembled by its nested Builder: callers chain setPoint,
 * setShape, setTitle and setDescription, then build() copies the builder's fields into final
 * fields. Setters left uncalled leave defaults, so the point becomes (0, 0) and the shape, title
 * and description stay null.
 */
package target;

import android.app.Activity;
import android.graphics.PointF;

import app.shape.Shape;

/**
 * One spot of a guide sequence: the point it lights up, the shape of the light and the text
 * shown beside it.
 */
public class GuideTarget {
    public final PointF point;
    public final Shape shape;
    public final CharSequence title;
    public final CharSequence description;

    private GuideTarget(Builder builder) {
        point = new PointF(builder.x, builder.y);
        shape = builder.shape;
        title = builder.title;
        description = builder.description;
    }

    public static class Builder {
        private float x;
        private float y;
        private Shape shape;
        private CharSequence title;
        private CharSequence description;

        /**
         * The activity argument is not stored; the builder holds only the values its setters
         * receive, and each setter returns the builder so calls chain.
         */
        public Builder(Activity activity) {
        }

        public Builder setPoint(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public GuideTarget build() {
            return new GuideTarget(this);
        }
    }
}
