package evnelia.com.evnelia.payfort;

/** What a card payment request sends and what its answer brings back. */
public class PayFortData {
    public String amount;
    public String currency;
    public String customerEmail;
    public String merchantReference;
    public String responseMessage;
}
