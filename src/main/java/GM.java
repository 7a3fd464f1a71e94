/*
 * Entry point that creates the display and canvas. The first startApp starts the game loop; a
 * resume after pauseApp only shows the canvas again, so no second loop thread is started.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GM extends MIDlet
{
	public static GM instance ;
	public static Display display ;

	private MarsGameCanvas gameView;
	boolean paused = false;
    
	public GM() 
	{    
        display = Display.getDisplay(this);
        GM.instance = this;
        gameView = new MarsGameCanvas();
    }
    
    protected final void startApp() 
    {
        if(!paused){
        display.setCurrent(gameView);
		gameView.start();
		}
		else{
		display.setCurrent(gameView);
		paused = false;
		}
    }
    
    protected final void pauseApp() 
    {
		paused = true;
		
    }
    
    protected final void destroyApp(boolean unconditional)
    {
    }
}
