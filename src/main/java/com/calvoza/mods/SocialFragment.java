/*
 * Fragment for social links and ad-based support. It loads a banner once per view creation and
 * wires link buttons, each of which opens a fixed address through an ACTION_VIEW intent. A
 * rewarded ad is kept in mRewardedAd, which the load callback, the dismissal callback and the
 * watch button all share: null means no ad is ready. After the user earns a reward, a dialog
 * offers the channel link.
 */
package com.calvoza.mods;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class SocialFragment extends Fragment {

    Button whatsappChannel,  joinWhatsApp, rewardAd;
    Button whats, youtube, telegram, twiter;

    /**
     * Set only by the load callback. It is cleared when loading fails and after the ad is
     * dismissed, so each loaded ad is shown at most once.
     */
    private RewardedAd mRewardedAd; // Objeto para o anúncio premiado
    /**
     * Read from a string resource in onCreateView before the first loadRewardedAd, which passes it
     * to the load call.
     */
    private String AD_UNIT_ID;

    private AdView mAdView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_social, container, false);

        // Inicializa o Mobile Ads SDK
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                // SDK inicializado
            }
        });

        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request is built fresh, and it is issued again each time the view is
        // recreated.
        mAdView.loadAd(adRequest);

        //Botoes
        whats = view.findViewById(R.id.whatsapp_button);
        telegram = view.findViewById(R.id.telegram_button);
        youtube = view.findViewById(R.id.youtube_button);
        twiter = view.findViewById(R.id.twiter_button);
        whatsappChannel = view.findViewById(R.id.wp_channel_btn);
        rewardAd = view.findViewById(R.id.watchAdButton);
        joinWhatsApp = view.findViewById(R.id.wp_channel_btn2);

        // Inicializa o AD_UNIT_ID
        AD_UNIT_ID = getString(R.string.ID_R_AD);

        // Carrega o anúncio premiado quando a view é criada
        loadRewardedAd();

        whats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String site = "https://www.group-page.example/p/grupo-whatsapp.html";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
                startActivity(intent);
            }
        });

        telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String site = "https://t.me/ExampleChannel";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
                startActivity(intent);
            }
        });

        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String site = "https://www.youtube.com/@examplechannel";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
                startActivity(intent);
            }
        });

        twiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String site = "https://x.com/ExampleChannel";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
                startActivity(intent);
            }
        });

        whatsappChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String site = "https://whatsapp.com/channel/EXAMPLECHANNEL01";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
                startActivity(intent);
            }
        });

        joinWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String site = "https://whatsapp.com/channel/EXAMPLECHANNEL02/261";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
                startActivity(intent);
            }
        });


        // When an ad is ready it is shown. Otherwise the user is told to wait and a new load is
        // started, whose result fills mRewardedAd for a later tap.
        rewardAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quando o botão for clicado, mostra o anúncio premiado
                if (mRewardedAd != null) {
                    showRewardedAd();
                } else {
                    Toast.makeText(getContext(), "Anúncio ainda não carregado. Por favor, tente novamente em instantes.", Toast.LENGTH_SHORT).show();
                    loadRewardedAd(); // Tenta carregar novamente caso não esteja carregado
                }
            }
        });

        return view;
    }

    /**
     * Each call builds a new request. On success it stores the ad and immediately attaches the
     * dismissal callback, so every loaded ad reloads its successor.
     */
    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getContext(), AD_UNIT_ID, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mRewardedAd = null; // Falha ao carregar
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd; // Anúncio carregado com sucesso
                setupRewardedAdCallbacks();
            }
        });
    }

    /**
     * When the ad is closed, clearing the field and starting a new load keeps the button ready for
     * the next view.
     */
    private void setupRewardedAdCallbacks() {
        if (mRewardedAd == null) return;

        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                mRewardedAd = null; // Limpa o anúncio após o uso
                loadRewardedAd(); // Recarrega para o próximo uso
            }
        });
    }

    /**
     * The reward listener fires only when the user earns the reward, so closing the ad early shows
     * no dialog.
     */
    private void showRewardedAd() {
        if (mRewardedAd == null) return;

        mRewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // Exibe o popup de agradecimento após o anúncio ser assistido
                showThankYouDialog();
            }
        });
    }

    /**
     * The positive button opens the same channel link as whatsappChannel. A null listener on
     * "Depois" means that button only dismisses the dialog.
     */
    private void showThankYouDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Obrigado pelo seu apoio!");
        builder.setMessage("Muito obrigado por apoiar nosso app, entre em nosso canal no WhatsApp para ficar ligado em MODS exclusivos do nosso app.");

        builder.setPositiveButton("Entrar no canal WhatsApp", (dialog, which) -> {
            // Abre o link do WhatsApp quando o usuário clicar no botão "Entrar no canal WhatsApp"
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://whatsapp.com/channel/EXAMPLECHANNEL01"));
            startActivity(intent);
        });

        builder.setNegativeButton("Depois", null); // O botão "Depois" fecha o popup

        builder.show();
    }

}
