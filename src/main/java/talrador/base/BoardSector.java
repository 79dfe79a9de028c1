package talrador.base;

/**
 * One cell of the 20 x 20 board, at column x and row y. Two sectors are equal when their
 * positions are.
 */
public class BoardSector {
    private final int x;
    private final int y;
    
    public BoardSector(int x, int y) {
        this.x = x;
        this.y = y;
    }
    
    public int getX() {
        return x;
    }
    
    public int getY() {
        return y;
    }
    
    public boolean equals(Object other) {
        if (!(other instanceof BoardSector))
            return false;
        
        BoardSector s = (BoardSector)other;
        return x == s.x && y == s.y;
    }
    
    public int hashCode() {
        return 31 * x + y;
    }
    
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
