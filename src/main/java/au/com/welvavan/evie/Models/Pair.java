/*
 * Immutable pair of two values compared element by element.
 */
package au.com.welvavan.evie.Models;

public class Pair<L,R> {

    private final L first;
    private final R second;

    public Pair(L l, R r){
        this.first = l;
        this.second = r;
    }

    public L getFirst(){
        return first;
    }

    public R getSecond(){
        return second;
    }

    @Override
    public boolean equals(Object obj){
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair other = (Pair)obj;
        // Both elements must be non-null, here and in hashCode, or a NullPointerException is
        // thrown.
        return this.first.equals(other.getFirst()) && this.second.equals(other.getSecond());
    }

    @Override
    public int hashCode() {
        // XOR makes swapped pairs collide: Pair(a,b) and Pair(b,a) hash alike, and Pair(x,x)
        // hashes to 0.
        return first.hashCode() ^ second.hashCode();
    }

}
