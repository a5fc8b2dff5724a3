/*
 * Collects three-axis samples in arrival order and summarises them per axis when estimateStats is
 * called. For the raw values it computes the mean, the variance and the 25th and 75th percentiles.
 * Once more than 16 samples exist, it also computes the same four statistics over successive
 * differences and a forward DCT-I of a leading block whose length is a power of two plus one.
 * Callers add samples with addData and then call estimateStats before reading the getters or
 * display, because stored results change only on that call. display turns the last results into a
 * multi-line text block.
 */
package com.quavovo.ml.motion.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.transform.DctNormalization;
import org.apache.commons.math3.transform.FastCosineTransformer;
import org.apache.commons.math3.transform.TransformType;

public class SignalModel {

    private static final String TAG = SignalModel.class.getSimpleName();

    /**
     * Raw-sample results of estimateStatistics; each stays 0.0 until the first call on a non-empty
     * list.
     */
    private double mAvgX;
    private double mAvgY;
    private double mAvgZ;
    /**
     * The mDev fields hold StatUtils.variance, the bias-corrected sample variance, not a standard
     * deviation.
     */
    private double mDevX;
    private double mDevY;
    private double mDevZ;
    /**
     * The mMin fields hold the 25th percentile and the mMax fields below hold the 75th, not the
     * extremes.
     */
    private double mMinX;
    private double mMinY;
    private double mMinZ;
    private double mMaxX;
    private double mMaxY;
    private double mMaxZ;

    /**
     * Same statistics over first differences; they are filled only when more than 16 samples exist
     * and otherwise keep their earlier values (0.0 at first).
     */
    private double mAvgDX;
    private double mAvgDY;
    private double mAvgDZ;
    private double mDevDX;
    private double mDevDY;
    private double mDevDZ;
    private double mMinDX;
    private double mMinDY;
    private double mMinDZ;
    private double mMaxDX;
    private double mMaxDY;
    private double mMaxDZ;

    /**
     * Forward DCT-I coefficients, n + 1 per axis; they stay null until estimateStats runs with
     * more than 16 samples.
     */
    private double[] dctx;
    private double[] dcty;
    private double[] dctz;

    /**
     * List order is the time order that the difference and DCT steps rely on.
     */
    private List<Signal> mListSignal;

    public SignalModel() {
        mListSignal = new ArrayList<>();
    }

    public boolean isEmpty() {
        return mListSignal.isEmpty();
    }

    /**
     * Appends the sample as given; a null element makes estimateStatistics throw
     * NullPointerException when it reads the sample's fields.
     */
    public void addData(Signal pSignal) {
        mListSignal.add(pSignal);
    }

    public void addData(double pX, double pY, double pZ) {
        mListSignal.add(new Signal(pX, pY, pZ));
    }

    /**
     * Recomputes every statistic from the whole list, so results for all samples so far need only
     * one call after the last add.
     */
    public void estimateStats() {
        estimateStatistics();
    }

    private void estimateStatistics() {
        int count = mListSignal.size();
        // With no samples nothing is computed and every field keeps its previous value.
        if (count != 0) {
            double[] listX = new double[count];
            double[] listY = new double[count];
            double[] listZ = new double[count];
            int idx = 0;
            for (Signal sig : mListSignal) {
                listX[idx] = sig.x;
                listY[idx] = sig.y;
                listZ[idx] = sig.z;
                idx++;
            }
            mAvgX = StatUtils.mean(listX);
            mAvgY = StatUtils.mean(listY);
            mAvgZ = StatUtils.mean(listZ);
            // With a single sample the variance is 0.
            mDevX = StatUtils.variance(listX);
            mDevY = StatUtils.variance(listY);
            mDevZ = StatUtils.variance(listZ);
            mMaxX = StatUtils.percentile(listX, 75);
            mMaxY = StatUtils.percentile(listY, 75);
            mMaxZ = StatUtils.percentile(listZ, 75);
            mMinX = StatUtils.percentile(listX, 25);
            mMinY = StatUtils.percentile(listY, 25);
            mMinZ = StatUtils.percentile(listZ, 25);

            // Seventeen or more samples are needed for the DCT and the difference statistics.
            if (count > 16) {
                // Largest power of 2 below count (capped at 1024)
                int n = 0;
                // Worked cases: count 17 gives n 16, count 300 gives 256, and count 2000 gives
                // 1024. Inside this block count is at least 17, so some branch always sets n.
                if (count > 1024) {
                    n = 1024;
                } else if (count > 512) {
                    n = 512;
                } else if (count > 256) {
                    n = 256;
                } else if (count > 128) {
                    n = 128;
                } else if (count > 64) {
                    n = 64;
                } else if (count > 32) {
                    n = 32;
                } else if (count > 16) {
                    n = 16;
                }

                // Copy and truncate to a power of 2 plus one samples, as required by DCT-I
                double[] listDCTX = new double[n + 1], listDCTY = new double[n + 1], listDCTZ = new double[n + 1];
                // n is below count, so n + 1 samples always exist; for 300 samples only the first
                // 257 are transformed.
                for (int i = 0; i < n + 1; i++) {
                    listDCTX[i] = listX[i];
                    listDCTY[i] = listY[i];
                    listDCTZ[i] = listZ[i];
                }
                // STANDARD_DCT_I needs an input length of a power of two plus one and throws for
                // any other length.
                FastCosineTransformer fct = new FastCosineTransformer(DctNormalization.STANDARD_DCT_I);
                dctx = fct.transform(listDCTX, TransformType.FORWARD);
                dcty = fct.transform(listDCTY, TransformType.FORWARD);
                dctz = fct.transform(listDCTZ, TransformType.FORWARD);

                // listD*[i] is the change from sample i to sample i + 1, so count samples give
                // count - 1 differences.
                double[] listDX = new double[count - 1], listDY = new double[count - 1], listDZ = new double[count - 1];

                // Example: x values 1, 4, 2 give differences 3 and -2.
                for (int i = 0; i < count - 1; i++) {
                    listDX[i] = listX[i + 1] - listX[i];
                    listDY[i] = listY[i + 1] - listY[i];
                    listDZ[i] = listZ[i + 1] - listZ[i];
                }
                // These use all count - 1 differences, not only the DCT block.
                mAvgDX = StatUtils.mean(listDX);
                mAvgDY = StatUtils.mean(listDY);
                mAvgDZ = StatUtils.mean(listDZ);

                mDevDX = StatUtils.variance(listDX);
                mDevDY = StatUtils.variance(listDY);
                mDevDZ = StatUtils.variance(listDZ);

                mMaxDX = StatUtils.percentile(listDX, 75);
                mMaxDY = StatUtils.percentile(listDY, 75);
                mMaxDZ = StatUtils.percentile(listDZ, 75);

                mMinDX = StatUtils.percentile(listDX, 25);
                mMinDY = StatUtils.percentile(listDY, 25);
                mMinDZ = StatUtils.percentile(listDZ, 25);
            }
        }
    }

    /**
     * Returns null when empty; otherwise each row lists the raw x, y, z values and then, after a
     * tab, the difference x, y, z values from the last estimateStats call.
     */
    public String display() {
        if (mListSignal.isEmpty()) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Mean: ").append(String.format("%4.2f, %4.2f, %4.2f\t%4.2f, %4.2f, %4.2f", mAvgX, mAvgY, mAvgZ, mAvgDX, mAvgDY, mAvgDZ)).append("\n");
            sb.append("Vari: ").append(String.format("%4.2f, %4.2f, %4.2f\t%4.2f, %4.2f, %4.2f", mDevX, mDevY, mDevZ, mDevDX, mDevDY, mDevDZ)).append("\n");
            sb.append("Per1: ").append(String.format("%4.2f, %4.2f, %4.2f\t%4.2f, %4.2f, %4.2f", mMinX, mMinY, mMinZ, mMinDX, mMinDY, mMinDZ)).append("\n");
            sb.append("Per3: ").append(String.format("%4.2f, %4.2f, %4.2f\t%4.2f, %4.2f, %4.2f", mMaxX, mMaxY, mMaxZ, mMaxDX, mMaxDY, mMaxDZ)).append("\n");

            // Only the first three coefficients are printed; a null array, left when the last
            // estimate had fewer than 17 samples, is logged and its row left out.
            if (dctx == null) {
                Log.e(TAG, "dctx is null");
            } else {
                sb.append("DCTx: ").append(String.format("%4.2f, %4.2f, %4.2f", dctx[0], dctx[1], dctx[2])).append("\n");
            }
            if (dcty == null) {
                Log.e(TAG, "dcty is null");
            } else {
                sb.append("DCTy: ").append(String.format("%4.2f, %4.2f, %4.2f", dcty[0], dcty[1], dcty[2])).append("\n");
            }

            if (dctz == null) {
                Log.e(TAG, "dctz is null");
            } else {
                // The last row has no trailing newline.
                sb.append("DCTz: ").append(String.format("%4.2f, %4.2f, %4.2f", dctz[0], dctz[1], dctz[2]));
            }

            return sb.toString();
        }
    }

    /**
     * Getters cover only the raw-sample statistics; difference statistics and DCT coefficients are
     * reachable only through display.
     */
    public double getmAvgX() {
        return mAvgX;
    }

    public double getmAvgY() {
        return mAvgY;
    }

    public double getmAvgZ() {
        return mAvgZ;
    }

    public double getmDevX() {
        return mDevX;
    }

    public double getmDevY() {
        return mDevY;
    }

    public double getmDevZ() {
        return mDevZ;
    }

    /**
     * Returns the 25th percentile.
     */
    public double getmMinX() {
        return mMinX;
    }

    public double getmMinY() {
        return mMinY;
    }

    public double getmMinZ() {
        return mMinZ;
    }

    /**
     * Returns the 75th percentile.
     */
    public double getmMaxX() {
        return mMaxX;
    }

    public double getmMaxY() {
        return mMaxY;
    }

    public double getmMaxZ() {
        return mMaxZ;
    }
    /**
     * One immutable sample; SignalModel reads its private fields directly because the class is
     * nested.
     */
    public static class Signal {
        private double x;
        private double y;
        private double z;

        public Signal(double pX, double pY, double pZ) {
            super();
            x = pX;
            y = pY;
            z = pZ;
        }
    }
}
