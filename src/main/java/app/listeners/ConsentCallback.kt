package app.listeners

import android.view.View

import com.google.android.gms.ads.MobileAds
import com.draverel.poisco.MainActivity

import app.api.ConsentManager
import app.consent.ConsentFormResult
import app.consent.ConsentInfoUpdateListener

/**
 * activity is typed Any; onConsentComplete casts it to MainActivity and onConsentGatheringComplete
 * to a ConsentGatheringCompleteListener, and a wrong type throws.
 */
class ConsentCallback(val activity: Any): ConsentManager.ConsentGatheringCompleteListener, ConsentInfoUpdateListener{
    override fun onConsentComplete(formError: ConsentFormResult?) {
        (activity as MainActivity).apply {
            val flag = googleMobileAdsConsentManager.canRequestAds();

            if(flag){
                // getAndSet ensures the ads SDK is started once, even if consent completes again.
                if(!mobileAdsStarted.getAndSet(true)){
                    MobileAds.a(this, MobileAdsInitListener());
                    mobileAdsFlag.get();
                }
            }

            if(googleMobileAdsConsentManager.consentInformation.getConsentStatus() == 3 && googleMobileAdsConsentManager.consentInformation.getConsentStatus() == 3) {
                // The privacy button is offered only while ads cannot be requested
                if(!googleMobileAdsConsentManager.canRequestAds()){
                    binding.privacyButton.visibility = View.VISIBLE;
                    binding.privacyButton.setOnClickListener {
                        // After the form closes, the button stays only if there was no error and
                        // privacy options are still required.
                        googleMobileAdsConsentManager.showPrivacyOptionsForm(this) {ex ->
                            binding.privacyButton.visibility = if(ex == null && googleMobileAdsConsentManager.isPrivacyOptionsRequired()) View.VISIBLE else View.GONE;
                        }
                    }
                }
                else{
                    binding.privacyButton.visibility = View.GONE;
                }
            }
            else{
                binding.privacyButton.visibility = View.GONE;
            }
        }
    }

    override fun onConsentGatheringComplete(formError: ConsentFormResult?) {
        (activity as ConsentManager.ConsentGatheringCompleteListener).onConsentComplete(formError);
    }

}
