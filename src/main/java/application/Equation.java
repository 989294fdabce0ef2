package application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a class for interpreting text into a working equation to take in some parameters and return a
 * value.
 *
 */

public class Equation {

	private final String userEquation;
	private final String[] parameterNames;
	/**
	 * Stays null when the text could not be interpreted; calculate() checks for this.
	 */
	private Operation topOperation;
	private Map<String, Double> parameterValues;
	
	/**
	 * This enum contains all of the operators used in an equation.
	 */
	public enum Operator {
		ADD, SUB, MULTI, DIV, MOD;
	}
	
	/**
	 * Creates an equation from its text and the names of the parameters it uses.
	 * 
	 * @param equation
	 * @param paramNames
	 */
	public Equation(String equation, String... paramNames) {
		userEquation = equation;
		parameterNames = paramNames; 
		topOperation = interpret(equation);
		parameterValues = new HashMap<String, Double>();
		for (String s : paramNames) {
			parameterValues.put(s, 0.0); //value is irrelevant
		}
	}
	
	/**
	 * Recursive method that interprets the text into the code to calculate equations. Parentheses are
	 * handled first, then normal operator order.
	 */
	private Operation interpret(String equation) {
		equation = equation.trim();
		/**
		 * This arraylist holds the entire mathematical equation seperated by its pieces such as +a, -b, *c.
		 * These pieces can also be formulas depending on the these values in the paranthesis indexes lise so order is important.
		 */
		ArrayList<String> brokenUpEquation = new ArrayList<String>();
		ArrayList<Operation> operations = new ArrayList<Operation>();
		int lastOperatorIndex = 0;
		boolean lastPlaceWasParentheses = false;
		
		// Empty or blank text throws StringIndexOutOfBoundsException here.
		if(isOperator(equation.charAt(0))) {
			if(!(equation.charAt(0)=='-' || equation.charAt(0) == '+')) {
				TestingControls.throwError("You can't have "+equation.charAt(0)+" first in "
						+ "your equation or first in your parentheses: "+userEquation+"!");
				return null;
			}
			if(equation.charAt(0)=='-') equation="+0"+equation; //a leading minus subtracts from 0 so the first piece keeps its sign
		} else {
			// Every piece must start with its operator, e.g. "a*b" becomes "+a*b" and splits into
			// "+a" and "*b".
			equation="+"+equation; //needed to make process work
		}
		
		// Starts at 1 because index 0 always holds the leading operator.
		for(int i=1; i<equation.length(); i++) {

			char currentChar= equation.charAt(i);
			if(isOperator(currentChar)) {
				// After a parenthesised piece, the group is already stored, so this operator only
				// opens the next piece.
				if(lastPlaceWasParentheses) {
					lastOperatorIndex = i;
					lastPlaceWasParentheses = false;
				} else {
					brokenUpEquation.add(equation.substring(lastOperatorIndex, i));
					lastOperatorIndex = i;
				}
			} else if(currentChar == '(') {
				String enclosure = findEnclosure(equation.substring(i));
				if(enclosure == null) {
					TestingControls.throwError("There was an issue with parentheses in your equation: "+userEquation);
					return null;
				}
				// Jumps i to the matching ')'. The stored piece keeps its operator, e.g.
				// "+2*(a+b)" gives "+2" and "*(a+b)".
				i+=enclosure.length()-1;
				brokenUpEquation.add(equation.substring(lastOperatorIndex, i+1));
				
				lastPlaceWasParentheses = true;
				lastOperatorIndex = i;
			}
		}
		// A trailing parenthesised piece was already added in the loop.
		if(!lastPlaceWasParentheses)
			brokenUpEquation.add(equation.substring(lastOperatorIndex)); 
		
		/*
		 * Parentheses are handled first; the pieces inside them are interpreted recursively, then operations are built.
		 * 1. Replace each parenthesized element with its operator and the index of its operation.
		 * 2. Combine all multiplication, division and modulo operations first so that PEMDAS happens properly,
		 *   keeping track of where they're stored in the operations arraylist.
		 * 3. Combine the remaining addition and subtraction from left to right.
		 */
		if(brokenUpEquation.size() == 1 && brokenUpEquation.get(0).indexOf("(")<0) { //a whole parenthesised group is opened below
			// A single plain piece becomes a unary operation, e.g. "x" becomes "+x", with ADD and
			// no first input.
			return new Operation(null, getOperator(brokenUpEquation.get(0).charAt(0)), brokenUpEquation.get(0).substring(1));
		}
		
		String firstElement = brokenUpEquation.get(0);
		if(firstElement.indexOf("(")>=0) {
			// A placeholder is operator + index into operations + "/i/". A raw piece can never end
			// in "/i/", because '/' always starts a new piece.
			brokenUpEquation.set(0, firstElement.charAt(0)+Integer.toString(operations.size())+"/i/");
			// Strips the operator, the '(' and the ')', e.g. "+(a+b)" is interpreted as "a+b".
			operations.add(interpret(firstElement.substring(1, firstElement.length()-1).trim().substring(1)));
		}
		
		for(int i=1; i<brokenUpEquation.size();i++) { //first element was handled above
			String halfOperation = brokenUpEquation.get(i);
	
			char firstChar = halfOperation.charAt(0);
			if(halfOperation.length()<2)
			{
				TestingControls.throwError("Illegal equation: You have two consecutive operators in "+userEquation);
				return null;
			}
			if(halfOperation.indexOf("(")>=0) {
				brokenUpEquation.set(i, firstChar+Integer.toString(operations.size())+"/i/");
				operations.add(interpret(halfOperation.substring(1, halfOperation.length()-1).trim().substring(1)));
				halfOperation = brokenUpEquation.get(i);
			}


			// *, / and % fold into the piece before them right away, left to right. For example,
			// "+a*b/c" gives (a*b) and then (a*b)/c.
			if((firstChar=='*' || firstChar == '/' || firstChar == '%')) {
				Operator operator = getOperator(firstChar);
				Object inputTwo;
				if(halfOperation.endsWith("/i/")) {
					inputTwo = operations.get(Integer.parseInt(
							halfOperation.substring(1, halfOperation.length()-3).trim()));
				} else {
					inputTwo=halfOperation.substring(1).trim();
				}
				
				//figure out the first input
				if(brokenUpEquation.get(i-1)==null) {
					TestingControls.throwError("Something went wrong with your equation: "+userEquation+". Probably aplication error?");
					return null;
				}
				String previous = brokenUpEquation.get(i-1);
				Object inputOne;
				if(previous.endsWith("/i/")) {
					inputOne = operations.get(Integer.parseInt(
							previous.substring(1, previous.length()-3).trim()));
				} else if(isOperator(previous.charAt(0))){
					inputOne = previous.substring(1).trim();
				} else {
					TestingControls.throwError("Something went wrong with your equation "+userEquation+"!");
					return null;
				}
				
				Operation combinedOperation = new Operation(inputOne, operator, inputTwo); //the Object won't be converted to string
				// The earlier piece's operator is kept, so in "+a-b*c" the product is still
				// subtracted.
				brokenUpEquation.set(i-1, previous.charAt(0)+Integer.toString(operations.size())+"/i/");
				operations.add(combinedOperation);
				brokenUpEquation.remove(i);
				// Step back so the next piece combines with the merged result.
				i-=1;
				
			}
		}
		if(brokenUpEquation.size()==1) {
			if(operations.size()>0) {
				int indexer = Integer.parseInt(brokenUpEquation
						.get(0).substring(1, brokenUpEquation.get(0).length()-3));
				return operations.get(indexer);
			} else {
			
				return new Operation(null, getOperator(brokenUpEquation.get(0).charAt(0)), brokenUpEquation.get(0).substring(1));
			}
		}
		
		// i++ and i-- cancel, so every pass folds pieces 0 and 1. "+a-b+c" evaluates as (a-b)+c,
		// and the loop ends when one piece is left.
		for(int i=1; i<brokenUpEquation.size();i++, i--) {
			String halfOperation = brokenUpEquation.get(i);
			char firstChar = halfOperation.charAt(0);
			// Only the right-hand piece's operator is used. Piece 0 always starts with '+', since
			// a leading '-' was turned into "+0-".
			Operator operator = getOperator(firstChar);
			String previous = brokenUpEquation.get(i-1);
			Object inputTwo;
			if(halfOperation.endsWith("/i/")) {
				inputTwo = operations.get(Integer.parseInt(
						halfOperation.substring(1, halfOperation.length()-3).trim()));
			} else {
				inputTwo =halfOperation.substring(1, halfOperation.length());
			}
			Object inputOne;
			if(previous.endsWith("/i/")) {
				inputOne = operations.get(Integer.parseInt(
						previous.substring(1, previous.length()-3).trim()));
			} else {
				inputOne =previous.substring(1, previous.length());
			}
			Operation snowballedOperation = new Operation(inputOne, operator, inputTwo); //the Object won't be converted to string
			brokenUpEquation.set(i-1, previous.charAt(0)+Integer.toString(operations.size())+"/i/");
			operations.add(snowballedOperation);
			brokenUpEquation.remove(i);
		}
		if(brokenUpEquation.size()==1) {
			return operations.get(Integer.parseInt(brokenUpEquation			
					.get(0).substring(1, brokenUpEquation.get(0).length()-3)));
		}
		TestingControls.throwError("Unknown error at equation "+userEquation);
		return null;
	}
	
	private String findEnclosure(String enclosureContainer) {
		// Starts at -1 so the first '(' makes 0 and its matching ')' brings it back to -1. For
		// example, "(a*(b+c))+d" gives "(a*(b+c))". Returns null when the group never closes.
		int enclosureCount = -1;
		int enclosureStart = -1;
		for(int i=0;i<enclosureContainer.length(); i++) {
			char c=enclosureContainer.charAt(i);
			if(c=='(') {
				enclosureCount+=1;
				if(enclosureStart==-1) {
					enclosureStart=i;
				}
			} else if(c==')') {
				enclosureCount-=1;
				if(enclosureCount==-1) {
					return enclosureContainer.substring(enclosureStart, i+1);
				}
			}
		}
		return null;
	}
	
	private boolean isOperator(char operator) {
		if(operator=='/'||operator=='*'||operator=='+'||operator=='-' || operator=='%') {
			return true;
		}
		return false;
	}
	
	/**
	 * Will execute a calculation using the data in params and the pre-programmed equation.
	 * @param params
	 */
	public double calculate(double... params) {
		// Parse errors were already reported at construction; each call reports again and returns
		// -1.
		if(topOperation==null) {
			TestingControls.throwError("Equation failed to be created; try making a new one.");
			return -1;
		}
		if(parameterNames.length!=params.length) {
			TestingControls.throwError("Invalid number of parameters - this equation is \n"+
					userEquation+"\n with a count of "+parameterNames.length+" parameters whose names are \n"+
					Arrays.toString(parameterNames));
			return -1;
		}
		// Values are matched to names by position and stored in the shared map before evaluation.
		for(int i=0; i<params.length; i++) {
			parameterValues.put(parameterNames[i], params[i]);
		}
		return topOperation.calculate();
	}
	
	private Operator getOperator(char operator) {
		switch(operator) {
			case '*':
				return Operator.MULTI;
			case '/':
				return Operator.DIV;
			case '-':
				return Operator.SUB;
			case '+':
				return Operator.ADD;
			default:
				// Only ever called with an operator character, so '%' is the one that lands here.
				return Operator.MOD;
		}
	}
	
	/**
	 * Converts the string to a number; reports an error if it can't be converted correctly
	 * @param number
	 */
	private double toNum(String number) {
		number = number.trim();
		// A parameter name is looked up before trying to read the text as a number.
		if(parameterValues.containsKey(number)) {
			return parameterValues.get(number);
		} else {
			try {
				return Double.parseDouble(number);
			} catch (Exception e) {
				TestingControls.throwError("Problem with symbol or expression: "+number
						+" in the equation "+userEquation+". Probably caused by an illegal character.");
				// An unknown symbol is reported and counts as -1 in the result.
				return -1;
			}
		}
	}
	
	/**
	 * Represents a pair of inputs divided by their operator
	 *
	 */
	private class Operation {
		
		private Object inputOne;
		private Object inputTwo;
		private Operator operator;
		

		public Operation(Object inputOne, Operator operator, Object inputTwo) {
			this.operator = operator;
			this.inputOne = inputOne;
			this.inputTwo = inputTwo;
		}
		
		public double calculate() {
			// A missing first input marks a unary piece: SUB negates, anything else passes the
			// value through.
			if(inputOne == null) {
				int multiplier = operator==Operator.SUB ? -1: 1;
				if(inputTwo instanceof Operation) {
					return multiplier* ((Operation)inputTwo).calculate();
				} else {
					return multiplier*toNum((String)inputTwo);
				}
			}
			switch (operator) {
				case ADD:
					if(inputOne instanceof Operation) {
						return ((Operation)inputOne).calculate() + (inputTwo instanceof Operation ? ((Operation)inputTwo).calculate() : toNum((String)inputTwo));
					} else {
						return toNum((String)inputOne)+(inputTwo instanceof Operation ? ((Operation)inputTwo).calculate() : toNum((String)inputTwo));
					}
						
				case SUB:
					if(inputOne instanceof Operation) {
						return ((Operation)inputOne).calculate() - (inputTwo instanceof Operation ? ((Operation)inputTwo).calculate() : toNum((String)inputTwo));
					} else {
						return toNum((String)inputOne)-(inputTwo instanceof Operation ? ((Operation)inputTwo).calculate() : toNum((String)inputTwo));
					}
					
				case MULTI:
					if(inputOne instanceof Operation) {
						return ((Operation)inputOne).calculate() * (inputTwo instanceof Operation ? ((Operation)inputTwo).calculate() : toNum((String)inputTwo));
					} else {
						return toNum((String)inputOne)*(inputTwo instanceof Operation ? ((Operation)inputTwo).calculate() : toNum((String)inputTwo));
					}
				// Division follows double arithmetic: dividing by 0 gives Infinity or NaN, with no
				// error.
				case DIV:
					if(inputOne instanceof Operation) {
						return ((Operation)inputOne).calculate() / (inputTwo instanceof Operation ? ((Operation)inputTwo).calculate() : toNum((String)inputTwo));
					} else {
						return toNum((String)inputOne)/(inputTwo instanceof Operation ? ((Operation)inputTwo).calculate() : toNum((String)inputTwo));
					}
					
				case MOD:
					if(inputOne instanceof Operation) {
						return ((Operation)inputOne).calculate() % (inputTwo instanceof Operation ? ((Operation)inputTwo).calculate() : toNum((String)inputTwo));
					} else {
						return toNum((String)inputOne)%(inputTwo instanceof Operation ? ((Operation)inputTwo).calculate() : toNum((String)inputTwo));
					}
				default: 
					TestingControls.throwError("This will never be reached in equation code, but doing it to make compiler happy.");
					return 0;
			}
		}
		/**
		 * For debugging
		 */
		@Override
		public String toString() {
			return inputOne+""+operator+""+inputTwo;
		}
	}
	

}
