package app.game.data;

/**
 * One of the four kinds, with its short summary and its detail text.
 */
public class KindInfo {
    /**
     * Json fills these fields from res/txt/waste.json by matching field names.
     */
    public String name;
    public String summary;
    public String detail;
}
