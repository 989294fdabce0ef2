/*
 * Simulated joystick whose POVs, axes and buttons live in Vectors that start empty and grow only
 * through the add methods, so each set call needs a matching add first. Out-of-range reads print a
 * message and return -1 or false; out-of-range writes print and change nothing.
 */
package org.usfirst.frc.team1126.implementation;

import edu.wpi.first.wpilibj.GenericHID;

import java.util.Vector;

public class VirtualJoystick extends ClassicJoystick {

    private Vector<Double> povs;
    private Vector<Boolean> buttons;
    private Vector<Double> axes;
    private double rumbleSet;

    public VirtualJoystick(int port) {
        super(port);
        povs = new Vector<>();
        buttons = new Vector<>();
        axes = new Vector<>();

        rumbleSet = 0;
    }

    public void addPOV() { povs.add(0D); }
    @Override
    public int getPOV(int index) {
        if(index < 0 || index >= getPOVCount()) {
            System.err.println("Dude we don't got that number of POVs on this virtual joystick...");
            return -1;
        }

        return (int)(povs.get(index) * 360);
    }
    public void setPOV(int index, int degrees) {
        if(index < 0 || index >= getPOVCount()) {
            System.err.println("Dude we don't got that number of POVs on this virtual joystick... (we have " + getPOVCount() + ", not " + index + ")");
            return;
        }

        // Stores degrees as a fraction of 360, e.g. 90 becomes 0.25, which getPOV turns back into
        // (int)(0.25 * 360) = 90.
        povs.set(index,degrees / 360D);
    }
    @Override
    public int getPOVCount() { return povs.size(); }

    public void addAxis() { axes.add(0D); }

    @Override
    public double getRawAxis(int axis) {
        if(axis >= axes.size() || axis < 0) {
            System.err.println("At virtual joy you used bad axis number " + axis + ". You moron.");
            return -1;
        }

        return axes.get(axis);
    }

    public void setAxis(int axis, double value) {
        if(axis >= axes.size() || axis < 0) {
            System.err.println("At virtual joy you used bad axis number " + axis + ". You fool.");
            return;
        }

        axes.set(axis,value);
    }

    @Override
    public int getAxisCount() {
        return axes.size();
    }

    public void addButton() { buttons.add(false); }

    @Override
    public boolean getRawButton(int button) {
        if(button > buttons.size() || button < 1) {
            System.err.println("At virtual joy you used bad button number " + button + " out of " + buttons.size() + ".");
            return false;
        }

        // Buttons are numbered from 1 here, so button 1 reads index 0.
        return buttons.get(button - 1);
    }

    public void setRawButton(int button, boolean value) {
        // Unlike getRawButton, this takes a zero-based index: setRawButton(0, true) is read back
        // by getRawButton(1).
        if(button >= buttons.size() || button < 0) {
            System.out.println("Where are you getting that button from man?!?! You tried button " + button + " out of " + buttons.size());
            return;
        }

        buttons.set(button, value);
    }

    @Override
    public int getButtonCount() {
        return buttons.size();
    }

    @Override
    public void setRumble(double value) {
        rumbleSet = value;
    }

    @Override
    public void setRumble(GenericHID.RumbleType value, double rumble) { rumbleSet = rumble; }

    public double getRumbleSet() { return rumbleSet; }
}
