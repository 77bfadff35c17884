/*
 * Declares a callback that receives a payment request's response type and data.
 */
package evnelia.com.evnelia.payfort;

public interface IPaymentRequestCallBack {
    void onPaymentRequestResponse(int responseType, PayFortData responseData);
}
