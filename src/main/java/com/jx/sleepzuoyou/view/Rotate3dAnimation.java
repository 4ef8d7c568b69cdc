package com.jx.sleepzuoyou.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Tilts a view in 3D about its centre (centerX, centerY): the named axis, "X" or "Y", turns from
 * its from-angle to its to-angle while the other axis keeps its to-angle, so the whole tilt
 * stays in view. depthZ pushes the view back along Z: from 0 to depthZ when reverse, else from
 * depthZ to 0.
 */
public class Rotate3dAnimation extends Animation {
    private final float fromDegreesY;
    private final float toDegreesY;
    private final float fromDegreesX;
    private final float toDegreesX;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final String axis;
    private final boolean reverse;
    private final Camera camera = new Camera();

    public Rotate3dAnimation(float fromDegreesY, float toDegreesY, float fromDegreesX, float toDegreesX,
                             float centerX, float centerY, float depthZ, String axis, boolean reverse) {
        this.fromDegreesY = fromDegreesY;
        this.toDegreesY = toDegreesY;
        this.fromDegreesX = fromDegreesX;
        this.toDegreesX = toDegreesX;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.axis = axis;
        this.reverse = reverse;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degreesX = toDegreesX;
        float degreesY = toDegreesY;
        if ("X".equals(axis)) {
            degreesX = fromDegreesX + (toDegreesX - fromDegreesX) * interpolatedTime;
        } else {
            degreesY = fromDegreesY + (toDegreesY - fromDegreesY) * interpolatedTime;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.translate(0.0f, 0.0f, reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime));
        camera.rotateX(degreesX);
        camera.rotateY(degreesY);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
