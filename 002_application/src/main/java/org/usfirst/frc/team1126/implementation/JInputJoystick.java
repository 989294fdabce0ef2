package org.usfirst.frc.team1126.implementation;

import edu.wpi.first.wpilibj.GenericHID;

import java.util.Vector;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.Rumbler;

public class JInputJoystick extends ClassicJoystick {

    private Controller controller;
    //Components sorted by kind so they can be referenced by index.
    private Vector<Component> povs, axes, buttons, unknownComponents;

    public JInputJoystick(int port) {
        super(port);
        povs = new Vector<>();
        axes = new Vector<>();
        buttons = new Vector<>();
        unknownComponents = new Vector<>();
    }

    public JInputJoystick(Controller controller){
        this(controller.getPortNumber());
        setController(controller);
    }

    private void sortComponents(){
        poll();
        for (Component component : controller.getComponents()) {
            if (component.getIdentifier().equals(Component.Identifier.Axis.POV))
                povs.add(component);
            else if (component.getIdentifier() instanceof Component.Identifier.Axis)
                axes.add(component);
            else if (component.getIdentifier() instanceof Component.Identifier.Button)
                buttons.add(component);
            else
                unknownComponents.add(component);
        }
    }

    @Override
    public int getPOV(int pov) {
        if(!poll())
            return -1;
        if (pov < 0 || pov >= getPOVCount()) {
            System.err.println("Dude we don't got that number of POVs on this joystick...");
            return -1;
        }

        float pollData = povs.get(pov).getPollData();

        if (pollData == -1)
            return (int) pollData;

        return (int) (pollData * 360);
    }

    @Override
    public int getPOVCount() {
        if(!poll())
            return -1;

        return povs.size();
    }

    @Override
    public double getRawAxis(int axis) {
        if(!poll())
            return -1;

        if (axis < 0  || axes.size() <= axis) {
            System.err.println("Dude no you can't have those axes numbers man: " +
                    controller.getName() + " at axis " + axis + " like come on there are only " + axes.size());
            return -1;
        }

        return axes.get(axis).getPollData();
    }

    @Override
    public int getAxisCount() {
        if(!poll())
            return -1;

        return axes.size();
    }

    /**
     * Like with most things in FIRST robotics, button numbers are one indexed.
     *
     * @param button   The button's number.
     * @return The state of the button.
     */
    @Override
    public boolean getRawButton(int button) {
        if(!poll())
            return false;

        if (button < 1 || buttons.size() < button) {
            System.err.println("There are " +
                    buttons.size() + " on controller " + controller + ". STOP TRYING TO USE BUTTON NUMBER " + button);
            return false;
        }

        return buttons.get(button-1).getPollData() == 1;
    }

    @Override
    public int getButtonCount(){
        if(!poll())
            return -1;

        return buttons.size();
    }


    @Override
    public synchronized void setRumble(double rumble){
        if(!poll())
            return;

        for(Rumbler rumbler : controller.getRumblers())
            rumbler.rumble((float)rumble);
    }

    @Override
    public synchronized void setRumble(GenericHID.RumbleType rumbleType, double rumble){
        if(!poll())
            return;

        Rumbler[] rumblers = controller.getRumblers();
        if (rumblers.length > 1) {
            for(Rumbler rumbler : rumblers)
                rumbler.rumble((float)rumble);
            return;
        }
        for(int i = 0; i < rumblers.length / 2; i++)
            rumblers[i].rumble((float)rumble);
        for(int i = rumblers.length/2; i < rumblers.length; i++)
            rumblers[i].rumble((float)rumble);
    }

    /**
     * Checks that a controller is linked and still responds to polling.
     * EVERY public method of this class should call it at the start and return false or -1 or some default value if it fails.
     *
     * @return If everything is gucci.
     */
    private boolean poll(){
        if(controller == null){
            System.err.println("There is currently no Controller assigned to this JInputJoystick with name of " + getName());
            return false;
        }
        if(!controller.poll()){
            System.err.println("Controller " + controller.getName() + " no longer viable");
            return false;
        }
        return true;
    }

    public Controller getController(){
        return controller;
    }

    public void setController(Controller controller) {
        this.controller = controller;
        if(controller != null) {
            setName(controller.getName());
            sortComponents();
        }else
            setName("Unlinked:" + getPort());

    }
}
