/*
 * Drives AppBookIcon's blink loop, toggling its glow and reposting itself for as long as the
 * icon's mode is non-negative.
 */
package si.evlarix.appbook;

class BlinkRunnable implements Runnable{
	final AppBookIcon icon;
	BlinkRunnable(AppBookIcon iconIn){
		icon = iconIn;
	}
	@Override
	public void run() {
		if( icon.mode >= 0){
			icon.toggleGlow();
			icon.handler.postDelayed( icon.blinkTask, icon.blinkDelay);
		}
	}
	
}
