package app.game.data;

/**
 * One waste item: its id, label, kind 1..4 (有害垃圾, 厨余垃圾, 可回收物, 其他垃圾) and icon file.
 */
public class Waste {
    public int id;
    public String name;
    /**
     * pickForLevel needs at least one item for each of 1..4.
     */
    public int kind;
    public String icon;
}
