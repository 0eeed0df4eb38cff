package net.velnovio.client.render;

/** Sizes the pile of item stacks drawn for a table's pot. */
public class TablePotRenderer {

    /** Pot items shown by each drawn stack. */
    private static final int ITEMS_PER_STACK = 4;
    /** Three 2x2 layers at most. */
    private static final int MAX_STACKS = 12;

    /** Stacks to draw for {@code potCount} items: none for an empty pot, growing up to the cap. */
    public int computeVisualItemCount(int potCount) {
        if (potCount <= 0) return 0;
        return Math.min(MAX_STACKS, (potCount + ITEMS_PER_STACK - 1) / ITEMS_PER_STACK);
    }
}
