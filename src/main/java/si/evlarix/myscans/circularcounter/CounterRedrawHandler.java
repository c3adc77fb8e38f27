/*
 * A Handler whose every message, whatever its content, invalidates the owning CircularCounter on
 * the handler's thread.
 */
package si.evlarix.myscans.circularcounter;

import android.os.Handler;
import android.os.Message;

class CounterRedrawHandler extends Handler {

    private CircularCounter owner;

    public CounterRedrawHandler(CircularCounter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.invalidate();
        super.handleMessage(msg);
    }

}
