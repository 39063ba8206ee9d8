/*
 * Computes a window size that previews one of three portrait device presets scaled to fit a view
 * area. applyDevice picks the preset's raw size, then scales it by the view height or by the view
 * width, with factors chosen per preset. nextDevice cycles through the presets. viewWidth and
 * viewHeight must be set before either call, because the scale comes from them, and the result is
 * read back through getWidth and getHeight.
 */
package app.platform2;

public class ScreenConfig {

    private static int width;
    private static int height;

    public static int viewWidth;
    public static int viewHeight;
    public static boolean fitByHeight = true;
    public static boolean noScaleFactor = false;
    /**
     * Index of the current preset, in the range 0 to 2; it starts at 1.
     */
    private static int deviceIndex = 1;

    public static void nextDevice() {
        // From index 2 the next value wraps back to 0.
        int next = (deviceIndex + 1) % 3;
        applyDevice(next);
    }

    public static void applyDevice(int which) {
        // The index is stored before the switch, so an unknown value is kept even though the
        // method then throws.
        deviceIndex = which;
        switch (which) {
            default:
                throw new RuntimeException("没有对应的尺寸");
            case 0:        // ipad
                width = 2048;
                height = 2732;
                break;
            case 1:        // iphone
                width = 1242;
                height = 2208;
                break;
            case 2:        // iphone2
                width = 1242;
                height = 2688;
                break;
        }

        if (fitByHeight) {
            // 以高为准
            float scaleFactor = (viewHeight - 90f) / height;
            if (!noScaleFactor) {
                switch (which) {
                    case 0:
                        scaleFactor *= 0.8f;
                        break;
                    case 1:
                        scaleFactor *= 0.8f;
                        break;
                    case 2:
                        scaleFactor *= 0.9f;
                        break;
                }
            }
            // The compound assignment truncates the float product back to an int.
            width *= scaleFactor;
            height *= scaleFactor;
        } else {
            // 以宽为准
            int rawWidth = height;
            int rawHeight = width;

            // Example: viewWidth 1100 with preset 1 gives (1100-100)/2208 ≈ 0.4529, then ×0.95 and
            // ×0.6 ≈ 0.2582, for about 570×320.
            float scaleFactor = (viewWidth - 100f) / rawWidth;

            // This first factor applies whatever noScaleFactor is, and preset 2 leaves the scale
            // unchanged.
            switch (which) {
                case 0:
                    scaleFactor *= 0.72f;
                    break;
                case 1:
                    scaleFactor *= 0.95f;
                    break;
                case 2:
                    break;
            }

            if (!noScaleFactor) {
                switch (which) {
                    case 0:
                        scaleFactor *= 0.7f;
                        break;
                    case 1:
                        scaleFactor *= 0.6f;
                        break;
                    case 2:
                        scaleFactor *= 0.6f;
                        break;
                }
            }
            width = (int) (rawWidth * scaleFactor);
            height = (int) (rawHeight * scaleFactor);
        }
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }
}
