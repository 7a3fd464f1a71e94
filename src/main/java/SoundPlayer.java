/*
 * Loads five sound players on a background thread and plays one at a time, tracking the current
 * sound index and a playing flag that the player-event callback updates. Until loadSounds has
 * filled players, playSound calls fail inside its catch blocks. Sound and vibration are switched
 * off through the static flags.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer implements PlayerListener, Runnable
{
	public Player[] players;
	private boolean playing = false;
	public static boolean soundEnabled = true;
	public static boolean vibrateEnabled = true;
	private int currentSound = -5;
	/**
	 * Picks the format per sound: files 1-4 load as wav, file 5 as MIDI.
	 */
	private final int[] formatIndices = { 1, 1, 1, 1, 0 };
	private final String[][] soundFormats = { { "mid", "audio/midi" }, { "wav", "audio/x-wav" } };
	private Thread thread = new Thread( this );
	
	public final void run()
	{
		loadSounds();
	}
	
	public final void startLoading()
	{
		thread.start();
	}
	
	private void loadSounds()
	{
		try
		{
			players = new Player[ 5 ];
			Alert alert = new Alert( "error" );
			boolean error = false;
			String errorText = "normal";
			for( int i = 0; i < players.length; i++ )
			{
				System.out.println( "/audio/" + String.valueOf( i ) + "." + soundFormats[ formatIndices[ i ] ][ 0 ] );
				// Resource files are numbered from 1, hence i + 1.
				InputStream is = this.getClass().getResourceAsStream( "/audio/" + String.valueOf( i + 1 ) + "." + soundFormats[ formatIndices[ i ] ][ 0 ] );
				try
				{
					players[ i ] = Manager.createPlayer( is, soundFormats[ formatIndices[ i ] ][ 1 ] );
					players[ i ].addPlayerListener( this );
					// prefetch acquires each player's resources up front, before any start call.
					players[ i ].prefetch();
					System.out.println( "sound " + i + " created" );
				}
				catch( Exception e )
				{
					error = true;
					e.printStackTrace();
					errorText = e.toString();
				}
				if( error )
				{
					alert.setString( errorText );
					GM.display.setCurrent( alert );
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	public static boolean vibrate( int i )
	{
		try
		{
			if( vibrateEnabled )
				GM.display.vibrate( i );
			return true;
		}
		catch( Exception e )
		{
			return false;
		}
	}
	
	public final void playSound( boolean start, int sound, boolean force )
	{
		// When sound is off, or a sound is playing and force is false, the requested sound is
		// stopped and currentSound is reset to the -5 sentinel.
		if( !soundEnabled || ( ( force == false ) && playing ) )
		{
			try
			{
				currentSound = -5;
				players[ sound ].stop();
			}
			catch( Exception e )
			{
			}
		}
		else
		{
			try
			{
				// With currentSound at -5 this index throws and is swallowed, so nothing is
				// stopped.
				players[ currentSound ].stop();
			}
			catch( Exception e )
			{
			}
			if( currentSound != sound )
			{
				try
				{
					if( start )
					{
						players[ sound ].setLoopCount( 1 );
						players[ sound ].start();
						currentSound = sound;
					}
					else
					{
						players[ sound ].stop();
					}
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					// Same sound as before: start it again without changing the loop count.
					if( start )
						players[ sound ].start();
				}
				catch( Exception e )
				{
				}
			}
		}
	}
	
	public final void playerUpdate( Player player, String event, Object eventData )
	{
		// Events are compared by reference against the listener's constant strings.
		if( ( event == PlayerListener.END_OF_MEDIA ) || ( event == PlayerListener.STOPPED ) )
			playing = false;
		if( event == PlayerListener.STARTED )
			playing = true;
	}
}
