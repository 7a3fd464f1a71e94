/*
 * Keeps a five-entry table of name and score strings, highest first, and persists it through
 * SaveStorage under the key "table". The table loads once at class initialisation. insertRecord
 * finds a slot with findPosition, shifts lower entries down and saves. drawScreen renders a
 * letter-picker grid for entering a name, using the caller-set selectedIndex and message.
 */
import javax.microedition.lcdui.Graphics;

public final class HighScoreTable
{
	private static final String[][] defaultRecords =
	{
		{ "МАСТЕР", "6000" },
		{ "УМЕЛЫЙ", "4500" },
		{ "ПРОДВИНУТЫЙ", "3000" },
		{ "ИГРОК", "2000" },
		{ "НОВИЧЕК", "1000" }
	};
	public static String[][] records =
	{
		{ "МАСТЕР", "6000" },
		{ "УМЕЛЫЙ", "4500" },
		{ "ПРОДВИНУТЫЙ", "3000" },
		{ "ИГРОК", "2000" },
		{ "НОВИЧЕК", "1000" }
	};
	public static int selectedIndex = 0;
	public static String message = "";
	
	static
	{
		loadTable();
	}
	
	private static void loadTable()
	{
		byte[] saveData;
		if( ( saveData = SaveStorage.loadRecord( "table" ) ) != null )
		{
			int p = 0;
			try
			{
				for( int i = 0; i < 5; i++ )
				{
					// Each entry is stored as a length byte, one letter-index byte per character,
					// then two score bytes.
					int l = saveData[ p ];
					p++;
					String name = "";
					for( int j = 0; j < l; j++ )
					{
						name += "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".charAt( saveData[ p ] );
						p++;
					}
					records[ i ][ 0 ] = name;
					// The score is split base 128: 4500 is stored as 35 and 20, rebuilt here as
					// 35*128+20.
					int s = saveData[ p ] * 128;
					p++;
					s += saveData[ p ];
					p++;
					records[ i ][ 1 ] = String.valueOf( s );
				}
			}
			catch( Exception e )
			{
				System.out.println( "error loading table" );
				// Malformed data abandons the partly filled table and points records at the
				// default array instead.
				records = defaultRecords;
			}
		}
	}
	
	public static void drawScreen( Graphics g, int screenWidth, int screenHeight )
	{
		for( int i = 0; i < "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".length(); i++ )
		{
			// Eight letters per row in 18x17 cells centred on the screen; each letter is centred
			// within its cell.
			int l = ( i / 8 ), r = ( i % 8 );
			g.setColor( 0x00FFFFFF );
			String s = String.valueOf( "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".charAt( i ) );
			BitmapFont.drawText( g, s, ( screenWidth / 2 ) - 64 + r * 18 + 8 - ( BitmapFont.getTextWidth( s ) / 2 ), 75 + l * 17 + 7 - ( BitmapFont.getLineHeight() / 2 ) );
		}
		g.drawRect( ( screenWidth / 2 ) - 64 + ( selectedIndex % 8 ) * 18 - 1, 75 + ( selectedIndex / 8 ) * 17 - 2, 16, 15 );
		g.drawRect( screenWidth / 2 - 50, 45, 100, 20 );
		BitmapFont.drawText( g, message, ( screenWidth / 2 ) - ( BitmapFont.getTextWidth( message ) / 2 ), 55 - ( BitmapFont.getLineHeight() / 2 ) );
		BitmapFont.drawText( g, "Ок", screenWidth - BitmapFont.getTextWidth( "Ок" ) - 2, screenHeight - BitmapFont.getLineHeight() );
		BitmapFont.drawText( g, "Стереть", 2, screenHeight - BitmapFont.getLineHeight() );
	}
	
	public static void saveTable()
	{
		byte[] saveData = new byte[ 105 ];
		int p = 0;
		for( int i = 0; i < 5; i++ )
		{
			String ss = records[ i ][ 0 ];
			saveData[ p ] = ( byte )records[ i ][ 0 ].length();
			p++;
			for( int j = 0; j < records[ i ][ 0 ].length(); j++ )
			{
				saveData[ p ] = ( byte )"АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".indexOf( ss.charAt( j ) );
				p++;
			}
			int s = Integer.valueOf( records[ i ][ 1 ] );
			saveData[ p ] = ( byte )( ( s ) / 128 );
			p++;
			saveData[ p ] = ( byte )( ( s ) % 128 );
			p++;
		}
		SaveStorage.saveRecord( "table", saveData );
	}
	
	public static int findPosition( int score )
	{
		System.out.println( "calc position" );
		int position = -1;
		// Walks upward from the last entry while the score ties or beats it; 3500 against the
		// defaults stops at 4500 and returns 2, and a score below the last entry returns -1.
		for( int i = 4; i >= 0; i-- )
		{
			if( score >= Integer.valueOf( records[ i ][ 1 ] ) )
				position = i;
			else
				break;
		}
		System.out.println( "position" + position );
		return position;
	}
	
	public static void insertRecord( String name, int score )
	{
		int pos = findPosition( score );
		if( ( pos >= 0 ) && ( pos < 5 ) )
		{
			// Shifts entries below pos down one place, dropping the last one.
			for( int i = 4; i >= pos + 1; i-- )
			{
				HighScoreTable.records[ i ][ 0 ] = HighScoreTable.records[ i - 1 ][ 0 ];
				HighScoreTable.records[ i ][ 1 ] = HighScoreTable.records[ i - 1 ][ 1 ];
			}
			HighScoreTable.records[ pos ][ 0 ] = name;
			HighScoreTable.records[ pos ][ 1 ] = String.valueOf( score );
			saveTable();
		}
	}
}
