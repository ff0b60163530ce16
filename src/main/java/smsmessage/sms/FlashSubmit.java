/*
 * A client submit whose fee-user-type byte starts as 1.
 */
package smsmessage.sms;

public class FlashSubmit extends SMSclientSubmit
{
	public FlashSubmit()
	{
		super();
		setFeeUserType((byte) 1);
	}
}
