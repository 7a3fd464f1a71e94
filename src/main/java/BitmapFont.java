/*
 * Draws text from one font sheet image. Each character is looked up in a fixed string, and its
 * position in that string selects a {x, y, width} row in glyphs. Every glyph is drawn at the same
 * height, getLineHeight(). getTextWidth adds up the same widths that drawText moves the pen by, so
 * measuring and drawing agree. Characters missing from the lookup string are printed to the
 * console and then skipped, adding no width. If the sheet fails to load, a 1x1 image is used so
 * that drawing calls still have an image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont
{
    // {x, y, ширина} для каждого символа строки поиска, последний - пробел
    private static final int
        [][] glyphs = 
        {
            {0, 0, 8}, {8, 0, 6}, {14, 0, 5}, {19, 0, 8}, {27, 0, 6},  {33, 0, 10}, {43, 0, 6}, 
            {49, 0, 7}, {56, 0, 7}, {63, 0, 6}, {69, 0, 7}, {76, 0, 7},  {83, 0, 6}, {89, 0, 6}, {95, 0, 6}, {0, 11, 7}, {7, 11, 7}, {14, 11, 8},
            {22, 11, 8}, {30, 11, 7}, {37, 11, 6}, {43, 11, 7}, {50, 11, 8},  {58, 11, 7}, {65, 11, 8}, {73, 11, 6}, {79, 11, 6}, {85, 11, 7}, {92, 11, 5}, {97, 11, 6},
            {1, 22, 6}, {7, 22, 4}, {11, 22, 5},  {16, 22, 5}, {21, 22, 5}, {26, 22, 5}, {31, 22, 5},  {36, 22, 6}, {42, 22, 6}, {48, 22, 6},
            {52, 22, 6}, {60, 22, 2}, {62, 22, 2}, {64, 22, 2}, {66, 22, 2}, {68, 22, 2}, {70, 22, 3}, {73, 22, 3}, {76, 22, 4}, {80, 22, 4}, {84, 22, 9}, {93, 22, 6},
            {97, 21, 6}, {0, 33, 8}, {8, 33, 5}, {13, 33, 6}, {19, 33, 8}, {27, 33, 5},  {32, 33, 6}, {38, 33, 6}, {44, 33, 6}, {50, 33, 7}, {57, 33, 8}, {65, 33, 7},
            {72, 33, 6}, {78, 33, 5}, {83, 33, 5}, {88, 33, 3}, {91, 33, 7}, {98, 33, 6}, {0, 44, 7}, {7, 44, 5}, {12, 44, 5}, {17, 44, 5}, {22, 44, 5}, {27, 44, 5},
            {32, 44, 5}, {37, 44, 4}, {41, 44, 3}, {44, 44, 6}, {50, 44, 6}, {56, 44, 8}, {64, 44, 4}, {68, 44, 5}, {73, 44, 6}, {79, 44, 8}, {87, 44, 6}, {93, 44, 9},
            {0, 0, 4}
        };
    /**
     * Set once by the static initializer, either to the loaded sheet or to the 1x1 fallback.
     */
    private static Image fontImage;

	static
	{
		try
		{
			fontImage = Image.createImage( "/img/font.png" );
		}
		catch( Exception ex ) 
		{
			fontImage = Image.createImage( 1, 1 );
		}
	}


    public static int getLineHeight()
    {
        // Used as the source height of every glyph region.
        return 11;
    }

    public static int getTextWidth(String str)
    {
       	// glyphIndex is the character's position in the lookup string, which is also its row in
       	// glyphs.
       	int width = 0, glyphIndex;
       	char c;

        for (int l = 0; l < str.length(); l++) 
        {
        	try{
            // Carriage returns are skipped so they add nothing to the width.
            if ((c = str.charAt(l)) == '\r') 
            {
                continue;
            } 

            // The lookup string ends with a space, which maps to the last glyphs row {0, 0, 4}. So
            // each space adds 4 pixels: "  " measures 8.
            if ( ( glyphIndex = "\u0410\u0411\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u0420\u0421\u043d\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u044d\u044e0123456789\":,.';()+-@\u0446\u0447\u041f\u0440\u043e\u043c\u043f\u043b\u0445\u0439\u0449\u041e\u0434\u0435\u0412\u0431[\u0448\u044a\u041d\u0432\u0430\u044f\u0433\u0441\u043a\u0437]\u0438\u0442\u044b\u044c?\u0443\u0436\u042f\u0444 ".indexOf( c ) ) != -1 )
            {
               // The third column is the horizontal advance, and the same value is used when
               // drawing.
               width += glyphs[ glyphIndex ][ 2 ];
            }
            else{ System.out.println("not found = "+c); }
        }catch( Exception ex ) 
			{
				// The catch is inside the loop, so one failing character does not stop the rest
				// from being summed.
				System.out.println("Exception durion calculation string width");
			}
        }

        return width;
    }


    public static void drawText(Graphics g , String str , int x , int y)
    {
    	char c;
        // w is the pen offset from x, built up from glyph widths.
        int w=0 , index=0 ;

        for (int l = 0; l < str.length(); l++) 
        {
        	try{
            c=str.charAt(l);
			if ( ( index = "\u0410\u0411\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u0420\u0421\u043d\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u044d\u044e0123456789\":,.';()+-@\u0446\u0447\u041f\u0440\u043e\u043c\u043f\u043b\u0445\u0439\u0449\u041e\u0434\u0435\u0412\u0431[\u0448\u044a\u041d\u0432\u0430\u044f\u0433\u0441\u043a\u0437]\u0438\u0442\u044b\u044c?\u0443\u0436\u042f\u0444 ".indexOf( c ) ) != -1 )
			{
				try{
				// A space moves the pen but draws nothing, because its glyph row points at the
				// sheet origin.
				if ( c != ' ' )
				{
		    		// With anchor 0, MIDP treats (x+w, y) as the top-left corner of the glyph.
		    		g.drawRegion( fontImage, glyphs[index][0], glyphs[index][1], glyphs[index][2], getLineHeight(), Sprite.TRANS_NONE, x+w, y, 0 );
				}

				// The pen advances only for characters that were found, matching getTextWidth.
				w += glyphs[ index ][ 2 ];
			   	
				}catch( Exception ex )
				{
					System.out.println("Exception durion drawing char");
				}
			}
			}catch( Exception ex )
			{
				System.out.println("Exception in drawing Font");
			}
        }
    }



}
