/*
 * DoubleMath computes exp, log and atan for doubles using only arithmetic and bit access through
 * doubleToLongBits and longBitsToDouble. Each function reads the high 32 bits of the IEEE 754
 * pattern to sort the input into ranges: special values, tiny arguments, and a main range. The
 * main range is reduced to a small argument and a polynomial evaluated, and the reduction is then
 * undone. The static tables hold the split constants and coefficients those steps index, often by
 * sign.
 */
package unnamed;

public abstract class DoubleMath {
    private static final double[] halves = {0.5, -0.5};
    private static final double[] ln2Hi = {0.6931471803691238, -0.6931471803691238};
    private static final double[] ln2Lo = {1.9082149292705877e-10, -1.9082149292705877e-10};
    private static final double[] logs = {0.0, 0.5849624872207642};
    private static final double[] tinyLogs = {0.0, 1.350039202129749e-08};
    private static final double[] ones = {1.0, 1.5};
    private static final double[] atanBase = {0.4636476090008061, 0.7853981633974483, 0.982793723247329, 1.5707963267948966};
    private static final double[] atanLow = {2.2698777452961687e-17, 3.061616997868383e-17, 1.3903311031230998e-17, 6.123233995736766e-17};
    private static final double[] atanCoeffs = {0.3333333333333293, -0.19999999999876483, 0.14285714272503466, -0.11111110405462356,
            0.09090887133436507, -0.0769187620504483, 0.06661073137387531, -0.058335701337905735,
            0.049768779946159324, -0.036531572744216916, 0.016285820115365782};

    /**
     * ln2Hi and ln2Lo split one constant into a high and a low part, so k*ln2Hi can be subtracted
     * with little rounding loss and the low part is applied separately as lo. Example: exp(0) has
     * ix 0, below the tiny-argument limit, so it returns 0 + 1.0 = 1.0.
     */
    public static final double exp(double arg) {
        double x = arg;
        double hi = 0.0;
        double lo = 0.0;
        int k = 0;
        long bits = Double.doubleToLongBits(x);
        int hx = (int) (bits >>> 32);
        int sign = hx >> 31 & 1;
        int ix = hx & 0x7fffffff;
        if (ix >= 1082535490) {
            // Infinities and NaN: NaN comes back through x + x, positive infinity is returned
            // unchanged and negative infinity gives 0.0.
            if (ix >= 2146435072) {
                if ((ix & 0xfffff | (int) bits) != 0) {
                    return x + x;
                }
                if (sign == 0) {
                    return x;
                }
                return 0.0;
            }
            if (x > 709.782712893384) {
                return Double.POSITIVE_INFINITY;
            }
            if (x < -745.1332191019411) {
                return 0.0;
            }
        }
        if (ix > 1071001154) {
            if (ix < 1072734898) {
                hi = x - ln2Hi[sign];
                lo = ln2Lo[sign];
                k = 1 - sign - sign;
            } else {
                // Adding halves[sign] (+0.5 or -0.5) before the int cast, which truncates toward
                // zero, rounds the scaled x to the nearest integer k for either sign.
                k = (int) (x * 1.4426950408889634 + halves[sign]);
                double kf = k;
                hi = x - kf * ln2Hi[0];
                lo = kf * ln2Lo[0];
            }
            x = hi - lo;
        } else if (ix < 1043333120 && x + 1E300 > 1.0) {
            return x + 1.0;
        }
        double xx = x * x;
        double poly = x - xx * (0.16666666666666602 + xx * (-0.0027777777777015593
                + xx * (6.613756321437934e-05 + xx * (-1.6533902205465252e-06 + xx * 4.1381367970572385e-08))));
        if (k == 0) {
            return 1.0 - (x * poly / (poly - 2.0) - x);
        }
        // The result is built for k = 0 and then multiplied by 2^k by adding k straight into the
        // 11-bit exponent field at bit 52.
        long resultBits = Double.doubleToLongBits(1.0 - (lo - x * poly / (2.0 - poly) - hi));
        if (k >= -1021) {
            return Double.longBitsToDouble(resultBits + ((long) k << 52));
        }
        // For k below -1021, the exponent is raised by k + 1000 instead and the fixed factor
        // scales the value back down, so the bit pattern built here keeps an exponent in range.
        return Double.longBitsToDouble(resultBits + ((long) (k + 1000) << 52)) * 9.332636185032189e-302;
    }

    /**
     * Zero gives negative infinity and any negative input gives (x - x) / 0.0, which is NaN.
     * Example: log(1.0) has k = 0, mantissa 0 and norm 0, so scaled is 1.0, f is 0 and the early
     * branch returns 0.0.
     */
    public static final double log(double arg) {
        double x = arg;
        long bits = Double.doubleToLongBits(arg);
        int hx = (int) (bits >> 32);
        int lx = (int) bits;
        int kAdd = 0;
        if (hx < 1048576) {
            if ((hx & 0x7fffffff | lx) == 0) {
                return Double.NEGATIVE_INFINITY;
            }
            if (hx < 0) {
                return (x - x) / 0.0;
            }
            // scale subnormal numbers up by 2^54
            kAdd -= 54;
            x *= 1.8014398509481984E16;
            hx = (int) (Double.doubleToLongBits(x) >>> 32);
        }
        if (hx >= 2146435072) {
            return x + x;
        }
        int k = kAdd + ((hx >> 20) - 1023);
        int mant = hx & 0xfffff;
        // Adding 614244 carries into bit 20 only for larger mantissas; norm then picks whether the
        // mantissa is read against exponent 0 or -1, and k2 is raised by 1 to match, keeping
        // scaled in a band around 1.
        int norm = mant + 614244 & 0x100000;
        double scaled = Double.longBitsToDouble((long) (mant | norm ^ 0x3ff00000) << 32
                | Double.doubleToLongBits(x) & 0xffffffffL);
        int k2 = k + (norm >> 20);
        double f = scaled - 1.0;
        // This test catches mantissas within 2 units of a power of two, where f is so small that a
        // short series is used instead of the s = f/(f+2) form.
        if ((0xfffff & mant + 2) < 3) {
            if (f == 0.0) {
                if (k2 == 0) {
                    return 0.0;
                }
                double dk = k2;
                return dk * 0.6931471803691238 + dk * 1.9082149292705877e-10;
            }
            double R = f * f * (0.5 - f * 0.3333333333333333);
            if (k2 == 0) {
                return f - R;
            }
            double dk = k2;
            return dk * 0.6931471803691238 - (R - dk * 1.9082149292705877e-10 - f);
        }
        double s = f / (f + 2.0);
        double dk = k2;
        double z = s * s;
        int lowDist = mant - 398458;
        double w = z * z;
        int highDist = 440401 - mant;
        double t1 = w * (0.3999999999940942 + w * (0.22222198432149784 + w * 0.15313837699209373));
        double t2 = z * (0.6666666666666735
                + w * (0.2857142874366239 + w * (0.1818357216161805 + w * 0.14798198605116586)));
        // dist is positive only when mant lies strictly between the two limits; there the
        // half-square term hfsq is used, while outside the band the simpler form with s * (f - R)
        // is used.
        int dist = lowDist | highDist;
        double R = t2 + t1;
        if (dist > 0) {
            double hfsq = f * 0.5 * f;
            if (k2 == 0) {
                return f - (hfsq - s * (hfsq + R));
            }
            return dk * 0.6931471803691238 - (hfsq - (s * (hfsq + R) + dk * 1.9082149292705877e-10) - f);
        }
        if (k2 == 0) {
            return f - s * (f - R);
        }
        return dk * 0.6931471803691238 - (s * (f - R) - dk * 1.9082149292705877e-10 - f);
    }

    /**
     * Magnitudes at or past the upper limit, infinities included, return plus or minus the last
     * table entry; NaN comes back through x + x.
     */
    public static final double atan(double x) {
        int hx = (int) (Double.doubleToLongBits(x) >>> 32);
        int ix = hx & 0x7fffffff;
        if (ix >= 1141899264) {
            if (ix <= 2146435072 && (ix != 2146435072 || (int) Double.doubleToLongBits(x) == 0)) {
                if (hx > 0) {
                    return atanBase[3] + atanLow[3];
                }
                return -atanBase[3] - atanLow[3];
            }
            return x + x;
        }
        int id;
        // Below the first limit there is no reduction (id -1): tiny values return x itself, the
        // rest go straight to the polynomial.
        if (ix < 1071382528) {
            if (ix < 1042284544 && x + 1E300 > 1.0) {
                return x;
            }
            id = -1;
        } else {
            // Each branch rewrites |x| with the tangent difference formula around the point 0.5, 1
            // or 1.5, or uses -1/|x| for large values, so the result is atanBase[id] plus the
            // arctangent of a small reduced x, with atanLow[id] supplying the low part.
            double abs = Math.abs(x);
            if (ix < 1072889856) {
                if (ix < 1072037888) {
                    id = 0;
                    x = (abs * 2.0 - 1.0) / (abs + 2.0);
                } else {
                    id = 1;
                    x = (abs - 1.0) / (abs + 1.0);
                }
            } else if (ix < 1073971200) {
                id = 2;
                x = (abs - 1.5) / (1.0 + abs * 1.5);
            } else {
                id = 3;
                x = -1.0 / abs;
            }
        }
        double z2 = x * x;
        double z4 = z2 * z2;
        // s1 sums the even-indexed coefficients and s2 the odd ones, both in powers of z4, which
        // splits the polynomial into two shorter chains.
        double s1 = z2 * (atanCoeffs[0] + z4 * (atanCoeffs[2] + z4 * (atanCoeffs[4] + z4 * (atanCoeffs[6] + z4 * (atanCoeffs[8] + z4 * atanCoeffs[10])))));
        double s2 = z4 * (atanCoeffs[1] + z4 * (atanCoeffs[3] + z4 * (atanCoeffs[5] + z4 * (atanCoeffs[7] + z4 * atanCoeffs[9]))));
        if (id < 0) {
            return x - x * (s1 + s2);
        }
        double r = atanBase[id] - (x * (s1 + s2) - atanLow[id] - x);
        // Reduction used |x|, so the sign is put back here; the id -1 path needs no such step
        // because its polynomial keeps the sign of x.
        if (hx < 0) {
            return -r;
        }
        return r;
    }
}
