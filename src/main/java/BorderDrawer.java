/*
 * Draws a two-tone rectangle frame with one corner image rotated into each corner, loading that
 * image once at class initialisation.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BorderDrawer
{
	private static Image cornerImage;
	static
	{
		try
		{
			cornerImage = Image.createImage( "/img/corner.png" );
		}
		catch( Exception e )
		{
			System.out.println( "exception durion creating corner Image" );
			// A blank 4x4 fallback keeps drawBorder working without the resource.
			cornerImage = Image.createImage( 4, 4 );
		}
	}
	
	public static void drawBorder( Graphics g, int x, int y, int width, int height )
	{
		g.setColor( 0x006BE0DA );
		g.drawRect( x, y, width, height );
		g.setColor( 0x00096F84 );
		g.drawRect( x + 1, y + 1, width - 2, height - 2 );
		g.drawRegion( cornerImage, 0, 0, 4, 4, Sprite.TRANS_NONE, x, y, 0 );
		// drawRect covers width+1 pixels, so x+1+width-4 puts the 4-pixel tile flush with the
		// right edge.
		g.drawRegion( cornerImage, 0, 0, 4, 4, Sprite.TRANS_ROT90, x + 1 + width - 4, y, 0 );
		g.drawRegion( cornerImage, 0, 0, 4, 4, Sprite.TRANS_ROT270, x, y + 1 + height - 4, 0 );
		g.drawRegion( cornerImage, 0, 0, 4, 4, Sprite.TRANS_ROT180, x + 1 + width - 4, y + 1 + height - 4, 0 );
	}
}
