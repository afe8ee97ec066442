package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;

/**
 * Two values kept together, e.g. the start and stop of a period. Pairs with equal parts are equal,
 * so they can serve as map keys and be passed in a Bundle.
 */
public class Pair<L, R> implements Serializable {
    private final L l;
    private final R r;

    public Pair(L l, R r) {
        this.l = l;
        this.r = r;
    }

    public L getL() {
        return l;
    }

    public R getR() {
        return r;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> other = (Pair<?, ?>) o;
        return (l == null ? other.l == null : l.equals(other.l))
                && (r == null ? other.r == null : r.equals(other.r));
    }

    @Override
    public int hashCode() {
        return 31 * (l == null ? 0 : l.hashCode()) + (r == null ? 0 : r.hashCode());
    }
}
