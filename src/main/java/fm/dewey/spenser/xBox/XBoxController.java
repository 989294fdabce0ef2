/*
 * Custom JavaFX control that stores click handlers by button number and hands its look to a skin
 * built from it; the skin reads those handlers through getHandler while it builds, so handlers
 * must be registered first.
 */
package fm.dewey.spenser.xBox;

import java.util.Vector;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

public class XBoxController extends Control {

    public static final String STYLESHEET = "fm/dewey/spenser/xBox/xBox.css";

    private Vector<EventHandler<ActionEvent>> actionListeners;

    XBoxController(){
        actionListeners = new Vector<>();
    }

    @Override
    public String getUserAgentStylesheet() {
        return STYLESHEET;
    }

    @Override
    protected Skin<XBoxController> createDefaultSkin(){
        return new XBoxControllerSkin(this);
    }

    /**
     * Pads with nulls up to the index, then replaces or appends; e.g. on an empty list, index 2
     * adds two nulls and then puts the handler in slot 2.
     */
    public void setOnAction(int buttonNumber, EventHandler<ActionEvent> value) {
        while( actionListeners.size() < buttonNumber ){
            actionListeners.add(null);
        }
        if( buttonNumber < actionListeners.size() ){
            actionListeners.set(buttonNumber, value);
        } else {
            actionListeners.add(buttonNumber, value);
        }
    }

    /**
     * An index past the end gives null, which leaves that button without a handler.
     */
    EventHandler<ActionEvent> getHandler( int index){
        if( index < actionListeners.size() ){
            return actionListeners.get(index);
        } else {
            return null;
        }

    }
}
