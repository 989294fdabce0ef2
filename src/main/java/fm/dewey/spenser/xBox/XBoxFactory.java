/*
 * Creates the xBox control through its package-private constructor for callers outside the
 * package.
 */
package fm.dewey.spenser.xBox;

public class XBoxFactory {

    public static XBoxController createXBoxController(){
        return new XBoxController();
    }


}
