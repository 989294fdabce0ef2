/*
 * A draggable red panel holding a slider from -1 to 1 and a text field kept in sync with it, so
 * the axis value can be set by sliding or typing. A secondary-button press records the pointer and
 * translation, and dragging then moves the panel by the pointer's offset, while a primary press
 * blocks movement. A drag that would carry the panel fully outside its parent snaps it back and
 * blocks movement until the next secondary press. Callers read and write the value through the
 * slider's property.
 */
package application;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javafx.beans.property.DoubleProperty;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.paint.Paint;
import javafx.util.StringConverter;

public class Axis extends AnchorPane {
	/**
	 * False lets mouse drags move the panel; it is reset on each press and set again when a drag
	 * leaves the parent's bounds.
	 */
	private boolean movementLocked = false;
	private boolean locked;
	private Slider axisSlider;
	private TextField value;
	private NumberFormat nf;
	/**
	 * The parent's bounds in scene coordinates, captured on the first press and reused for every
	 * later drag check.
	 */
	private Bounds bounds;
	/**
	 * Pointer position and panel translation at the last secondary-button press; each drag is
	 * measured from these.
	 */
	private double orgSceneX, orgSceneY;
    private double orgTranslateX, orgTranslateY;
	
	public Axis() {
		super();
		this.setBackground(new Background(new BackgroundFill(Paint.valueOf("RED"), null, null)));
		this.setOnMousePressed(new EventHandler<MouseEvent>() { 
            public void handle(MouseEvent t) {
            	if (bounds==null) {
            		bounds = getParent().localToScene(getParent().getBoundsInLocal());
            	}
            	// Only the secondary button unlocks dragging, so a primary press on the slider or
            	// field does not move the panel.
            	if (t.isSecondaryButtonDown()) {
            		movementLocked=false;
            	} else {
            		movementLocked=true;
            	}
            	if (!movementLocked) {
                	orgSceneX = t.getSceneX();
                    orgSceneY = t.getSceneY();
                    orgTranslateX = ((AnchorPane)t.getSource()).getTranslateX();
                    orgTranslateY = ((AnchorPane)t.getSource()).getTranslateY();            		
            	}
            }
		});
		this.setOnMouseDragged(new EventHandler<MouseEvent>() { 
            public void handle(MouseEvent t) {
            	if (!movementLocked) {
                    double offsetX = t.getSceneX() - orgSceneX;
                    double offsetY = t.getSceneY() - orgSceneY;
                    // For example, a press at scene x 100 with translate x 20, followed by a drag
                    // to x 130, gives translate x 50.
                    double newTranslateX = orgTranslateX + offsetX;
                    double newTranslateY = orgTranslateY + offsetY;
                    ((AnchorPane) t.getSource()).setTranslateX(newTranslateX);
                    ((AnchorPane) t.getSource()).setTranslateY(newTranslateY);
                    // Checked after moving: if the panel no longer overlaps the parent at all, it
                    // returns to where the drag began and stays locked until another secondary
                    // press.
                    if (!bounds.intersects(localToScene(getBoundsInLocal()))) {
                    	((AnchorPane)t.getSource()).setTranslateX(orgTranslateX);
                    	((AnchorPane)t.getSource()).setTranslateY(orgTranslateY);
                    	movementLocked=true;
                    }

            	}
            }     
		});
		this.setOnMouseDragExited(new EventHandler<MouseEvent>() {
            public void handle(MouseEvent t) {
	            if (!movementLocked) {
		            double offsetX = t.getSceneX() - orgSceneX;
		            double offsetY = t.getSceneY() - orgSceneY;
		            double newTranslateX = orgTranslateX + offsetX;
		            double newTranslateY = orgTranslateY + offsetY;
		            ((AnchorPane)t.getSource()).setTranslateX(newTranslateX);
		            ((AnchorPane)t.getSource()).setTranslateY(newTranslateY);
	            }
            System.out.println("t");
	        }     
		});
		// Uses the default locale's formatter and shows at most four decimal places, so 0.123456
		// displays as 0.1235.
		nf= DecimalFormat.getInstance();
		nf.setMaximumFractionDigits(4);
		value = new TextField();
		axisSlider=new Slider();
		axisSlider.setMin(-1);
		axisSlider.setMax(1);
		axisSlider.showTickMarksProperty().set(true);
		axisSlider.showTickLabelsProperty().set(true);
		axisSlider.setOnMouseReleased(new EventHandler<MouseEvent>() {
			public void handle(MouseEvent event) {
				if(locked) {
					axisSlider.setValue(0.);
				}
				
			}
		});
		// Keeps the field 60 pixels from the top so it sits below the slider, which has no anchor
		// and stays at the top.
		AnchorPane.setTopAnchor(value, 60d);
		getChildren().addAll(axisSlider, value);
		value.textProperty().bindBidirectional(axisSlider.valueProperty(), new StringConverter<Number>() {

			@Override
			public String toString(Number object) {

				return nf.format(object.doubleValue());
			}

			@Override
			public Number fromString(String string) {
				// Text that does not parse as a double maps back to the slider's current value, so
				// a half-typed entry leaves the axis unchanged.
				try {
					return Double.parseDouble(string);
				} catch (Exception e) {
					return axisSlider.getValue();
				}
			}
			
		});
	}
	public void setValue(double value) {
		// Setting the slider also refreshes the text field through the binding and notifies
		// valueProperty listeners.
		axisSlider.setValue(value);
		System.out.println("value set to "+value);
	}
	public double getValue() {
		return axisSlider.getValue();
	}
	public DoubleProperty valueProperty() {
		return axisSlider.valueProperty();
	}
}
