/*
 * Gives an animator the matrix between two image matrices by moving each of the nine values in a
 * straight line by the fraction.
 */
package au.com.welvavan.evie.Models;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

/**
 * Animates an image matrix by interpolating each of its nine values linearly.
 */
public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    private final float[] startValues = new float[9];
    private final float[] endValues = new float[9];

    /**
     * The scratch arrays are reused between calls, but each call returns a new Matrix; a start
     * value of 1, an end of 3 and a fraction of 0.25 give 1 + 2 × 0.25 = 1.5.
     */
    @Override
    public Matrix evaluate(float fraction, Matrix start, Matrix end) {
        start.getValues(startValues);
        end.getValues(endValues);
        float[] values = new float[9];
        for (int i = 0; i < 9; i++)
            values[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }
}
