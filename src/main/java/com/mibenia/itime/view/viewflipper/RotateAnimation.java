/*
 * Animation that turns a view one full revolution per pass about the X, Y or Z axis, around the
 * pivot given at construction. On each frame a Camera rotated by the current angle writes its
 * matrix into the Transformation. The Camera is created in initialize, which must run before any
 * frame.
 */
package com.mibenia.itime.view.viewflipper;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateAnimation extends Animation {

    private Camera camera;
    private float pivotX;
    private float pivotY;
    private Mode mode;

    public enum Mode {
        X, Y, Z
    }

    public RotateAnimation(float pivotX, float pivotY, Mode mode) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.mode = mode;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The angle grows linearly with progress, e.g. interpolatedTime 0.25 gives 90 degrees.
        float degree = 0.0f + (360.0f * interpolatedTime);
        Matrix matrix = transformation.getMatrix();
        camera.save();

        if (mode == Mode.X) {
            camera.rotateX(degree);
        }

        if (mode == Mode.Y) {
            camera.rotateY(degree);
        }

        if (mode == Mode.Z) {
            // Z mode passes 360 minus the angle, so at 0.25 it rotates by 270 degrees and the turn
            // runs the other way from passing the angle directly.
            camera.rotateZ(360 - degree);
        }

        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to the origin before the rotation and back after it, so the view turns
        // about (pivotX, pivotY) rather than its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

}
