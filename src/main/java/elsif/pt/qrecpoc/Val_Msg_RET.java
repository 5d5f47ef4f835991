/*
 * Holds an integer value and a message, package-visible, defaulting to 0 and empty.
 */
package elsif.pt.qrecpoc;

public class Val_Msg_RET {
	int Val = 0;
	String Msg = "";
};
