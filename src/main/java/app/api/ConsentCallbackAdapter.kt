package app.api

class ConsentCallbackAdapter(val listener: ConsentManager.ConsentGatheringCompleteListener) :
    n2.b_2.a_2 {


    /**
     * Passes the result on unchanged, including null.
     */
    override fun a(result: n2.f_2?) {
        listener.onConsentComplete(result)
    }
}
