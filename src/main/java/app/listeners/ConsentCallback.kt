/*
 * Finishes the ad-consent flow for the main screen. When consent gathering ends, it starts the
 * Mobile Ads SDK once if ads may be requested. It then sets the privacy-settings button's
 * visibility from the consent status. A failure to update consent information is passed on to the
 * activity's own completion handler.
 */
package app.listeners

import android.view.View

import com.google.android.gms.ads.MobileAds
import com.draverel.poisco.MainActivity

import app.api.ConsentManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

/**
 * activity is typed Any; onConsentComplete casts it to MainActivity and onConsentInfoUpdateFailure
 * to a ConsentGatheringCompleteListener, and a wrong type throws.
 */
class ConsentCallback(val activity: Any): ConsentManager.ConsentGatheringCompleteListener, ConsentInformation.OnConsentInfoUpdateFailureListener{
    override fun onConsentComplete(formError: FormError?) {
        (activity as MainActivity).apply {
            val flag = googleMobileAdsConsentManager.canRequestAds();

            if(flag){
                // getAndSet(true) flips mobileAdsStarted atomically, so repeated completions
                // initialize the SDK only once.
                if(!mobileAdsStarted.getAndSet(true)){
                    MobileAds.initialize(this, MobileAdsInitListener());
                    mobileAdsFlag.get();
                }
            }

            if(googleMobileAdsConsentManager.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                // The privacy button is offered only while ads cannot be requested
                if(!googleMobileAdsConsentManager.canRequestAds()){
                    binding.imgPrivacySetting.visibility = View.VISIBLE;
                    binding.imgPrivacySetting.setOnClickListener {
                        // After the privacy options form closes, the button stays visible only if
                        // there was no error and privacy options are still required.
                        googleMobileAdsConsentManager.showPrivacyOptionsForm(this) {ex ->
                            binding.imgPrivacySetting.visibility = if(ex == null && googleMobileAdsConsentManager.isPrivacyOptionsRequired()) View.VISIBLE else View.GONE;
                        }
                    }
                }
                else{
                    binding.imgPrivacySetting.visibility = View.GONE;
                }
            }
            else{
                // When consent is not OBTAINED, the button is hidden whatever canRequestAds
                // returns.
                binding.imgPrivacySetting.visibility = View.GONE;
            }
        }
    }

    override fun onConsentInfoUpdateFailure(formError: FormError?) {
        (activity as ConsentManager.ConsentGatheringCompleteListener).onConsentComplete(formError);
    }

}
