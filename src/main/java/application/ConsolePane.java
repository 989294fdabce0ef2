/*
 * A read-only text area stretched over the whole pane, used as a scrolling console with a size cap
 * and adjustable colors.
 */
package application;

import javafx.scene.control.TextArea;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class ConsolePane extends AnchorPane {
	
	private TextArea textArea;
	public ConsolePane() {
		this("");
	}
	public ConsolePane(String startText) {
		textArea = new TextArea();
		textArea.setEditable(false);
		
		AnchorPane.setBottomAnchor(textArea, 0.);
		AnchorPane.setLeftAnchor(textArea, 0.);
		AnchorPane.setRightAnchor(textArea, 0.);
		AnchorPane.setTopAnchor(textArea, 0.);
		textArea.setText(startText);
		getChildren().add(textArea);
		textArea.getStylesheets().add("application/console.css");
		textArea.setFont(new Font(18.0));
	}
	
	/**
	 * Appends text to the console, dropping the oldest lines once it grows past 5000 characters.
	 * @param text
	 */
	public void appendText(String text) {
		// Past 5000 characters, the first 1500 are dropped, then the rest of the cut line, so the
		// console restarts at a whole line. With no newline left, indexOf gives -1 and nothing
		// more is cut; 5200 characters leave at most 3700.
		if(textArea.getLength()>5000) {
			String str = textArea.getText(1500,textArea.getLength());
			textArea.setText(str.substring(str.indexOf("\n")+1));
		}
		textArea.appendText(text);
	}
	/**
	 * returns the text filling the TextArea
	 */
	public String getText() {
		return textArea.getText();
	}
	public void setText(String text) {
		textArea.setText(text);
	}
	public TextArea getTextArea() {
		return textArea;
	}
	public void setTextAreaBackground(Color background, Color textColor) {
		if(textColor == null) {
			// Without a text color, the inverse of the background is used.
			textColor = background.invert();
		}
		// Color.toString yields 0x and eight hex digits, so dropping two characters leaves an
		// rrggbbaa CSS color.
		String style = "-fx-text-fill: #" +
				textColor.toString().substring(2)+";\n"+
				"-fx-background-color: #"+
				background.toString().substring(2)+";\n"+
				"text-area-background: #"
				+background.toString().substring(2)+";";
		textArea.setStyle(style);
	}

}
