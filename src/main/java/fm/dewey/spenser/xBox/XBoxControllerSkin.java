/*
 * Draws the control as a labelled grid holding an anchor pane with four round face buttons laid
 * out in a diamond. The constructor builds each button through setUpButton, which places it by
 * anchor offsets and attaches the controller's handler for that face. It then adds the grid as the
 * skin's only child. The sizes are fixed constants and are not derived from the content.
 */
package fm.dewey.spenser.xBox;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.shape.Circle;

public class XBoxControllerSkin extends SkinBase<XBoxController> {

    private XBoxController controller;
    private AnchorPane xBoxPane;
    private GridPane wrapper;

    private Button[] buttons;



    protected XBoxControllerSkin(XBoxController xBoxController) {
        super(xBoxController);
        controller = xBoxController;
        wrapper = new GridPane();
        wrapper.setVgap(20);
        wrapper.setHgap(20);
        xBoxPane = new AnchorPane();

        wrapper.getStyleClass().add("xBox");
        xBoxPane.getStyleClass().add("XBox360");

        buttons = new Button[4];

        buttons[0] = setUpButton("A");
        buttons[1] = setUpButton("B");
        buttons[2] = setUpButton("X");
        buttons[3] = setUpButton("Y");

        xBoxPane.getChildren().addAll(buttons);



        wrapper.add(new Label("This is an XBox360 (kinda)"), 0, 0);
        wrapper.add(xBoxPane, 1, 1);


        getChildren().add(wrapper);


    }

    /**
     * Fixed bounds that ignore the given size and insets: at least 100 each way, preferred 500, at
     * most 500 high but 600 wide.
     */
    @Override
    protected double computeMinHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        return 100;
    }

    @Override
    protected double computeMinWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        return 100;
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        return 500;
    }

    @Override
    protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        return 500;
    }

    @Override
    protected double computeMaxHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        return 500;
    }

    @Override
    protected double computeMaxWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        return 600;
    }

    /**
     * Every button starts at top 25, left 195 and is shifted by face: A ends at (75, 220), B at
     * (50, 245), X at (50, 195) and Y at (25, 220), which forms a diamond.
     */
    public Button setUpButton(String buttonName){
        Button button = new Button(buttonName);
        button.setShape(new Circle(15));
        double topAnchor = 25;
        double leftAnchor = 195;

        switch (buttonName){
            case "A":
                topAnchor += 50;
                leftAnchor += 25;
                // Handler slots 1 to 4 map to A, B, X and Y, and slot 0 is never read here. Each
                // handler is copied once, so a later setOnAction call does not reach a button that
                // already exists.
                button.setOnAction(controller.getHandler(1));
                break;
            case "B":
                topAnchor += 25;
                leftAnchor += 50;
                button.setOnAction(controller.getHandler(2));
                break;
            case "X":
                topAnchor += 25;
                button.setOnAction(controller.getHandler(3));
                break;
            case "Y":
                leftAnchor += 25;
                button.setOnAction(controller.getHandler(4));
                break;
            // Any other label keeps the base position and gets no handler.
            default:
                System.out.println("I don't know where to put that button");
        }

        AnchorPane.setTopAnchor(button, topAnchor);
        AnchorPane.setLeftAnchor(button, leftAnchor);

        return button;

    }
}
