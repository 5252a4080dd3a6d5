/*
 * Accepts a blob area only if it lies between half the smallest and ten times the largest of four
 * calibration areas; corners of 40, 50, 60 and 80 give a range of 20 to 800.
 */
package main;

/**
 * 
 * Filtro de tamaño para identificar de forma mas precisa el punto laser del cañon
 * 
 */
public class SizeFilter {
    
    /**
     * These fields are static, so the switch and both percentages apply to every instance.
     */
    public static boolean ENABLE_SIZE_FILTER = true;
    
    public static double MIN_SIZE_PERCENT = 0.5;
    public static double MAX_SIZE_PERCENT = 10.0;

    private double minCornerSize = 0;
    private double maxCornerSize = 0;
    
    private boolean isCalibrated = false;

    public void calibrate(double corner1Area, double corner2Area, double corner3Area, double corner4Area) {
        double corner_area[] = {corner1Area, corner2Area, corner3Area, corner4Area};

        minCornerSize = Double.MAX_VALUE;
        // Double.MIN_VALUE is the smallest positive double, so if all areas are ≤ 0, the minimum
        // ends ≤ 0 and validateSize accepts everything.
        maxCornerSize = Double.MIN_VALUE;

        for (double area : corner_area) {
            if (area < minCornerSize) { minCornerSize = area; }
            if (area > maxCornerSize) { maxCornerSize = area; }
        }
        
        isCalibrated = true;
    }
    
    public boolean validateSize(double blobArea) {
        if (!ENABLE_SIZE_FILTER || !isCalibrated) { return true; }
        if (minCornerSize <= 0 || maxCornerSize <= 0) { return true; }

        double minAcceptable = minCornerSize * MIN_SIZE_PERCENT;
        double maxAcceptable = maxCornerSize * MAX_SIZE_PERCENT;
        return (blobArea >= minAcceptable) && (blobArea <= maxAcceptable);
    }

    public double getMinCornerSize() { return minCornerSize; }
    public double getMaxCornerSize() { return maxCornerSize; }
    public boolean isCalibrated() { return isCalibrated; }

    /**
     * After a reset, every area is accepted until calibrate runs again.
     */
    public void reset() {
        minCornerSize = 0;
        maxCornerSize = 0;
        isCalibrated = false;
    }
}
