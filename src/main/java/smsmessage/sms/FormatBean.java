package smsmessage.sms;

/**
 * One destination of a template send and its text with the values put in.
 */
public class FormatBean
{
	private String tel;
	private String content;

	public String getTel()
	{
		return tel;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}
}
