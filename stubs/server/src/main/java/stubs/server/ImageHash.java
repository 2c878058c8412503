package stubs.server;

import java.awt.image.BufferedImage;

/**
 * Perceptual hash of an image for the stand-in server's image search: a 64-bit average hash
 * (8x8 cells brighter than their mean) and a 64-bit difference hash (9x8 cells, each brighter
 * than its right neighbour by more than 4 gray levels, so JPEG noise in flat areas sets no bit),
 * both on grayscale cell averages, so scaling and JPEG re-encoding change few bits.
 */
final class ImageHash {
    final long mAverage;
    final long mDifference;

    ImageHash(BufferedImage image) {
        double[][] cells = cells(image, 8, 8);
        double mean = 0;
        for (double[] row : cells) for (double v : row) mean += v / 64;
        long average = 0;
        for (double[] row : cells) for (double v : row) average = (average << 1) | (v > mean ? 1 : 0);
        cells = cells(image, 9, 8);
        long difference = 0;
        for (double[] row : cells) for (int x = 0; x < 8; x++) difference = (difference << 1) | (row[x] > row[x + 1] + 4 ? 1 : 0);
        mAverage = average;
        mDifference = difference;
    }

    /** Number of differing bits of both hashes, 0 to 128. */
    int distance(ImageHash other) {
        return Long.bitCount(mAverage ^ other.mAverage) + Long.bitCount(mDifference ^ other.mDifference);
    }

    /** Mean gray of each of w x h cells. */
    private static double[][] cells(BufferedImage image, int w, int h) {
        double[][] sum = new double[h][w];
        int[][] count = new int[h][w];
        int width = image.getWidth(), height = image.getHeight();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                int cy = y * h / height, cx = x * w / width;
                sum[cy][cx] += 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
                count[cy][cx]++;
            }
        }
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) sum[y][x] /= Math.max(1, count[y][x]);
        return sum;
    }
}
