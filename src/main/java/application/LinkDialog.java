/*
 * Builds a fixed-size window that links one sensor to the selected outputs, either with a preset
 * drive-base formula or with an equation the user types. The constructor lays out the radio
 * buttons, instructions and text area. Choosing a radio button fills or clears the text area, and
 * Set link calls addLink, which registers a RobotIO.Relation whose update recomputes the sensor
 * from the outputs' generic values. If the constructor rejects its input, no stage is built and
 * show does nothing.
 */
package application;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.usfirst.frc.team1126.implementation.OutputBase;
import org.usfirst.frc.team1126.implementation.RobotIO;
import org.usfirst.frc.team1126.implementation.SensorBase;

public class LinkDialog {

	private Stage root;
	private ToggleGroup linkChoices;
	private RadioButton customLink;
	private RadioButton driveBase;
	private TextArea linkArea;
	private ButtonBar buttons;
	
	public LinkDialog(SensorBase sensor, ObservableList<OutputBase> outputs) {
		
		// On bad input this reports the error and returns before root is assigned, so root stays
		// null and show later returns without opening a window.
		if(sensor == null || outputs.size() == 0) {
			TestingControls.throwError("Please select one sensor and at least one motor.");
			return;
		}
		
		BorderPane borderPane = new BorderPane();
		borderPane.setPadding(new Insets(25, 25, 25, 15));
		
		Scene scene = new Scene(borderPane, 850, 550);
		
		root = new Stage();
		root.setResizable(false);
		root.setScene(scene);
		root.setTitle("Set Link");
		
		GridPane mainArea = new GridPane();
		mainArea.setVgap(5);
		mainArea.setHgap(5);
		
		String outputNames = "";
		for(OutputBase output : outputs) {
			outputNames += output.getName() + ", ";
		}
		// The size check above ensures at least one name, so the trailing ", " can be stripped;
		// for outputs L and R the result is "L, R".
		outputNames = outputNames.substring(0, outputNames.length() - 2);
		
		// The sensor is concatenated directly, so this text shows its toString rather than
		// getName.
		Text instructions = new Text("The variables you can use are " + sensor + ", " + outputNames);
		instructions.setWrappingWidth(550);
		
		linkArea = new TextArea("Links will appear here");
		linkArea.setEditable(false);
		
		linkChoices = new ToggleGroup();
		customLink = new RadioButton("Custom link");
		// Custom mode starts from an empty, editable area so the user types the whole equation,
		// including the '=' or '+=' part.
		customLink.setOnAction((event) -> {
			linkArea.setText("");
			linkArea.setEditable(true);
		});
		
		driveBase = new RadioButton("Link a driveBase");
		driveBase.setOnAction((event) -> {
			if(outputs.size() == 1)
				linkArea.setText(sensor.getName() + " += .01*" + outputs.get(0).getName());
			else {
				// average of all selected outputs
				String names = outputs.get(0).getName();
				for(int i = 1; i < outputs.size(); i++)
					names += " + " + outputs.get(i).getName();
				// For sensor S and outputs L and R this shows "S += .01*(L + R)/2". The text is
				// only for display, because addLink rebuilds the same formula in code for the
				// drive-base choice.
				linkArea.setText(sensor.getName() + " += .01*(" + names + ")/" + outputs.size());
			}
			linkArea.setEditable(false);
		});
		linkChoices.getToggles().addAll(customLink, driveBase);

		mainArea.add(customLink, 3, 1);
		mainArea.add(driveBase, 3, 2);
		mainArea.add(instructions, 25, 1);
		mainArea.add(linkArea, 25, 3);
		
		borderPane.setCenter(mainArea);
		
		buttons = new ButtonBar();
		
		Button set = new Button("Set link");
		// If neither radio button is selected, addLink registers nothing, but the window is still
		// hidden.
		set.setOnAction((event) -> {
			addLink(sensor, outputs);
			root.hide();
		});
		
		Button cancel = new Button("Cancel");
		cancel.setOnAction((event) -> root.close());
		
		buttons.getButtons().addAll(set, cancel);
		
		borderPane.setBottom(buttons);
		
	}
	
	private void addLink(SensorBase input, ObservableList<OutputBase> outputList) {
		
		if(driveBase.isSelected()) {
			RobotIO.getInstance().add(new RobotIO.Relation(input, outputList.toArray(new OutputBase[outputList.size()])) {
				
				@Override
				public void update() {
					
					// This averages the outputs and then scales by .01; for values 0.5 and 1.0 the
					// average is 0.75 and the sensor grows by 0.0075 per update.
					if(outputs.length != 1) {
						
						double value = 0;
						for(OutputBase output : outputs) {
							value += output.getGeneric();
						}
						value = value / outputs.length;
						input.incrementGeneric(.01 * value);
					}
					else {
						input.incrementGeneric(.01 * outputs[0].getGeneric());
					}
				}
			});
		}
		else if(customLink.isSelected()) {
			
			String[] outputNames = new String[outputList.size()];
			for(int i = 0; i < outputList.size(); i++)
				outputNames[i] = outputList.get(i).getName();
			
			String userEntry = linkArea.getText();
			// An entry without '=' is rejected and no relation is added, yet the Set handler still
			// hides the window.
			if(userEntry.indexOf("=") == -1) {
				TestingControls.throwError("Your equation " + userEntry + " does not contain an equal sign!");
				return;
			}
			
			// The expression is everything after the first '='. The names are in the same order as
			// the outputs array, so calculate receives each value at its name's position. On the
			// left side only the character just before '=' is read, and the relation always
			// updates this input.
			Equation userEquation = new Equation(userEntry.substring(userEntry.indexOf("=") + 1), outputNames);
			
			// "+=" adds the result to the sensor, plain "=" replaces its value
			boolean updateStyleAdd = userEntry.indexOf("=") > 0 && userEntry.charAt(userEntry.indexOf("=") - 1) == '+';
			RobotIO.getInstance().add(new RobotIO.Relation(input, outputList.toArray(new OutputBase[outputList.size()])) {
				
				@Override
				public void update() {
					// Output values are read fresh on every update, so the equation always sees
					// current outputs.
					double[] outputValues = new double[outputs.length];
					for(int i = 0; i < outputValues.length; i++)
						outputValues[i] = outputs[i].getGeneric();
					
					if(updateStyleAdd) {
						input.incrementGeneric(userEquation.calculate(outputValues));
					} else {
						input.setGeneric(userEquation.calculate(outputValues));
					}
					System.out.println("JUST SET SENSOR " + input.getName());
				}
			});
		}
	}
	
	/**
	 * If the constructor rejected its input, root is null and nothing is shown.
	 */
	public void show() {
		if(root == null) return;
		root.setAlwaysOnTop(true);
		root.show();
	}
	
}
