/**
 * Reports box overlap by comparing, per axis, centre distance with summed half-sizes; touching
 * edges, after integer halving, count as not overlapping.
 */
public final class CollisionChecker
{
	public static boolean overlaps( int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2 )
	{
		int dx = ( x1 + w1 / 2 )
				-
				( x2 + w2 / 2 );
		if( dx < 0 )
			dx *= -1;
		int ms = w1 / 2 + w2 / 2;
		if( ms <= dx )
			return false;
		int dy = ( y1 + h1 / 2 )
				-
				( y2 + h2 / 2 );
		if( dy < 0 )
			dy *= -1;
		ms = h1 / 2 + h2 / 2;
		if( ms <= dy )
			return false;
		return true;
	}
}
