/*
 * Pairs an action name, which Request sends to the server as the request_action parameter, with
 * the class its reply result is converted to. The constants are shared, typed keys that the
 * request subclasses hand to Request.
 */
package com.sollanex.database;

public class Action<ReturnType> {
    public static final Action<Void    > NONE       =new Action<>("r", Void.class               );
    public static final Action<String  > ADD_CRASH  =new Action<>("app-crash.add", String.class );
    public static final Action<String[]> ADD_CRASHES=new Action<>("app-crashes.add", String[].class);



    private String name="";
    /**
     * Request.run passes this class to the result conversion. With Void.class, run calls success
     * rather than error whenever no result object was built.
     */
    private Class<ReturnType> returnTypeClass;



    //#############
    //## Methods ##
    //#############

    public Action(String name, Class<ReturnType> returnTypeClass) {
        this.name=name;
        this.returnTypeClass=returnTypeClass;
    }

    public String getName() {
        return name;
    }

    public Class<ReturnType> getReturnTypeClass() {
        return returnTypeClass;
    }

    @Override
    public String toString() {
        return "Action{" +
                "name='" + name + '\'' +
                ", returnTypeClass=" + returnTypeClass +
                '}';
    }
}
