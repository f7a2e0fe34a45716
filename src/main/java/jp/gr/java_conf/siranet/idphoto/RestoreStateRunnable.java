/*
 * Runs on the main thread as the last step of a restore, after WorkStateObserver has queued its
 * view updates. It drops the top of gamenStack, then reopens the screen recorded in currentGamen,
 * and finally clears activity.destroyed.
 */
package jp.gr.java_conf.siranet.idphoto;

class RestoreStateRunnable implements Runnable {
	final WorkStateObserver observer;

	RestoreStateRunnable(WorkStateObserver observer) {
		this.observer = observer;
	}

	public void run() {
		// 現在の画面をスタックから外す
		if(!observer.activity.gamenStack.isEmpty()) {
			observer.activity.gamenStack.pop();
		}
		// Screens 1 to 7 are reopened directly. Cases 9 to 12 pop one more stack entry and rebuild
		// an underlying screen, 6 or 8, before opening the screen on top.
		switch (observer.activity.currentGamen) {
			case 1:
				observer.activity.showGamen1();
				break;
			case 2:
				observer.activity.showScreen2();
				break;
			case 3:
				observer.activity.showScreen3();
				break;
			case 4:
				observer.activity.showCropScreen();
				break;
			case 5:
				observer.activity.showScreen5();
				break;
			case 6:
				observer.activity.showScreen6();
				break;
			case 7:
				observer.activity.showScreen7();
				break;
			// After case 8 the activity is on screen 8 with 8 on the stack; cases 11 and 12 repeat
			// these steps as the base for their print screens.
			case 8:
				observer.activity.showGamen8();
				observer.activity.currentGamen = 8;
				observer.activity.gamenStack.push(8);
				break;
			case 9:
				observer.activity.gamenStack.pop();
				observer.activity.showScreen6();
				observer.activity.showGamen9();
				break;
			case 10:
				observer.activity.gamenStack.pop();
				observer.activity.showScreen6();
				observer.activity.showGamen10();
				break;
			case 11:
				observer.activity.gamenStack.pop();
				observer.activity.showGamen8();
				observer.activity.currentGamen = 8;
				observer.activity.gamenStack.push(8);
				observer.activity.showConbiniPrintScreen();
				break;
			case 12:
				observer.activity.gamenStack.pop();
				observer.activity.showGamen8();
				observer.activity.currentGamen = 8;
				observer.activity.gamenStack.push(8);
				observer.activity.showStorePrintScreen();
				break;
			default:
				// do nothing
		}
		// destroyed is cleared only after the screen is shown, so it stays set for the whole
		// restore sequence.
		observer.activity.destroyed = false;
		DebugLog.log("onRestoreInstanceState uiHandler end");
	}

}
