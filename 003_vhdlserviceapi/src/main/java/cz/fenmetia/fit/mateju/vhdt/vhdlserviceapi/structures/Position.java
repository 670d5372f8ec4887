package cz.fenmetia.fit.mateju.vhdt.vhdlserviceapi.structures;

/**
 * Universal position structure.
 */
public class Position {

    /**
     * The start and end are plain longs, and nothing checks that from <= to. Any ordering is up to
     * the callers.
     */
    private long from;
    private long to;
    private String gap;
    private String mark;

    /**
     * Constructor.
     *
     * @param from position start
     * @param to   position end
     */
    public Position(long from, long to) {
        // Gap and mark default to empty strings rather than null.
        this(from, to, "");
    }

    /**
     * Constructor.
     *
     * @param from position start
     * @param to   position end
     * @param gap  carriage returns in text
     */
    public Position(long from, long to, String gap) {
        // Mark defaults to an empty string rather than null.
        this(from, to, gap, "");
    }

    /**
     * Constructor.
     *
     * @param from position start
     * @param to   position end
     * @param gap  carriage returns in text
     * @param mark mark
     */
    public Position(long from, long to, String gap, String mark) {
        this.from = from;
        this.to = to;
        this.gap = gap;
        this.mark = mark;
    }

    /**
     * Clone.
     *
     * @param position position
     */
    public Position(Position position) {
        // This copies field by field, so a later setter on either instance does not affect the
        // other. The string fields are shared.
        this.from = position.getFrom();
        this.to = position.getTo();
        this.gap = position.getGap();
        this.mark = position.getMark();
    }

    /**
     * Get position start.
     *
     * @return position start
     */
    public long getFrom() {
        return from;
    }

    /**
     * Set position start.
     *
     * @param from position start
     */
    public void setFrom(long from) {
        this.from = from;
    }

    /**
     * Get position end.
     *
     * @return position end
     */
    public long getTo() {
        return to;
    }

    /**
     * Set position end.
     *
     * @param to position end
     */
    public void setTo(long to) {
        this.to = to;
    }

    /**
     * Get substitutions (carriage returns).
     *
     * @return carriage returns string
     */
    public String getGap() {
        return gap;
    }

    /**
     * Set substitutions (carriage returns in text).
     *
     * @param gap carriage returns in text
     */
    public void setGap(String gap) {
        this.gap = gap;
    }

    /**
     * Gets mark.
     *
     * @return mark
     */
    public String getMark() {
        return mark;
    }

    /**
     * Sets mark.
     *
     * @param mark mark
     */
    public void setMark(String mark) {
        this.mark = mark;
    }
}
