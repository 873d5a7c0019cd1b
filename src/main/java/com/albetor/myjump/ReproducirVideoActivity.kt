package com.albetor.myjump

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Button
import android.widget.ImageButton
import android.widget.SeekBar

import androidx.annotation.OptIn
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.SimpleExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Opt-in covers the unstable Media3 API used here: SimpleExoPlayer, DefaultMediaSourceFactory and
 * PlayerView.
 */
@OptIn(UnstableApi::class)
class ReproducirVideoActivity : AppCompatActivity() {

    /**
     * Tracked here, not read from the player, and flipped only by the play/pause button.
     */
    private var isPlaying = false

    private lateinit var exoPlayer: SimpleExoPlayer
    private lateinit var playerView: PlayerView
    private lateinit var playPauseButton: ImageButton
    private lateinit var rewindButton: ImageButton
    private lateinit var forwardButton: ImageButton
    private lateinit var progressSeekBar: SeekBar
    private lateinit var despegueButton: Button
    private lateinit var aterrizajeButton: Button

    /**
     * Marks in seconds, taken from the scaled playback position; both stay 0.0 until their button
     * is pressed.
     */
    private var tiempoDespegue = 0.0
    private var tiempoAterrizaje = 0.0

    /**
     * 1000 / 30 ≈ 33.3, so each step moves slightly less than one 30 fps frame.
     */
    private val frameDuration = 33 // Duración de un cuadro en milisegundos (aproximado para 30 fps)
    private val handler = Handler()
    private lateinit var mAdView : AdView
    private var mInterstitialAd: InterstitialAd? = null

    /**
     * Re-posts itself every second until onDestroy removes it.
     */
    private val updateSeekBarRunnable = object : Runnable {
        override fun run() {
            updateSeekBarAndTime()
            // Actualiza la SeekBar cada segundo
            handler.postDelayed(this, 1000)
        }
    }
    private val TAG = "MainActivity"

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reproducir_video)

        MobileAds.initialize(this) {}
        initAds()
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        playerView = findViewById(R.id.playerView)
        rewindButton = findViewById(R.id.rewindButton)
        playPauseButton = findViewById(R.id.playPauseButton)
        forwardButton = findViewById(R.id.forwardButton)
        progressSeekBar = findViewById(R.id.progressSeekBar)
        despegueButton = findViewById(R.id.despegueButton)
        aterrizajeButton = findViewById(R.id.aterrizajeButton)

        // Obtén la URI del video de los datos de la actividad
        val videoUriString = intent.getStringExtra("videoUri")
        val videoUri = videoUriString?.toUri()

        // Inicializa ExoPlayer.
        exoPlayer = SimpleExoPlayer.Builder(this).build()
        playerView.player = exoPlayer

        // Configura las atributos de audio para reproducir con volumen normal (sin silenciar).
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .setUsage(C.USAGE_MEDIA)
            .setFlags(C.FLAG_AUDIBILITY_ENFORCED)
            .build()
        // Passing true lets the player request and release audio focus itself.
        exoPlayer.setAudioAttributes(audioAttributes, true)


        // Configura la URI del video en ExoPlayer.
        if (videoUri != null) {
            val mediaItem = MediaItem.Builder()
                .setUri(videoUri)
                .setMimeType(MimeTypes.APPLICATION_MP4)
                .build()

            val defaultMediaSourceFactory = DefaultMediaSourceFactory(this)
            val mediaSource = defaultMediaSourceFactory.createMediaSource(mediaItem)

            exoPlayer.setMediaSource(mediaSource)
            exoPlayer.prepare()
        }

        // Control de reproducción
        playerView.useController = false

        // Configura el botón de Play/Pause
        playPauseButton.setOnClickListener {
            // The icon shows the action the next tap will take, not the current state.
            if (isPlaying) {
                exoPlayer.playWhenReady = false
                playPauseButton.setImageResource(android.R.drawable.ic_media_play)
            } else {
                exoPlayer.playWhenReady = true
                playPauseButton.setImageResource(android.R.drawable.ic_media_pause)
            }
            isPlaying = !isPlaying
        }

        // Configura el botón de retroceso (un cuadro atrás)
        rewindButton.setOnClickListener {
            val currentPosition = exoPlayer.currentPosition
            // Clamps to 0, so rewinding from 20 ms lands on 0 rather than -13 ms.
            if (currentPosition - frameDuration < 0) {
                exoPlayer.seekTo(0) // Evita retroceder más allá del inicio del video
            } else {
                exoPlayer.seekTo(currentPosition - frameDuration)
            }
        }

        // Configura el botón de avance (un cuadro adelante)
        forwardButton.setOnClickListener {
            val currentPosition = exoPlayer.currentPosition
            exoPlayer.seekTo(currentPosition + frameDuration)
        }

        despegueButton.setOnClickListener {
            // Marca el tiempo de despegue; la posición se divide entre 2.
            tiempoDespegue = exoPlayer.currentPosition / 2 / 1000.0
            despegueButton.text = "${getString(R.string.takeoff)}: $tiempoDespegue s"
        }

        aterrizajeButton.setOnClickListener {
            // Marca el tiempo de aterrizaje; la posición se divide entre 2.
            tiempoAterrizaje = exoPlayer.currentPosition / 2 / 1000.0
            aterrizajeButton.text = "${getString(R.string.landing)}: $tiempoAterrizaje s"

            // Calcula el tiempo de vuelo y la altura del salto
            val tiempoVuelo = tiempoAterrizaje - tiempoDespegue
            // Height from flight time, h = g·t²/8: t = 0.5 s gives 9.81 × 0.25 / 8 ≈ 0.307 m.
            val alturaSalto = 9.81 * tiempoVuelo * tiempoVuelo / 8

            // Envía la información a la actividad de resultados
            val intent = Intent(this, ResultadoActivity::class.java)
            // Both values go out in SI units, seconds and metres, and ResultadoActivity rescales
            // them for display.
            intent.putExtra("tiempoVuelo", tiempoVuelo)
            intent.putExtra("alturaSalto", alturaSalto)
            startActivity(intent)
        }

        // Configura el SeekBar para mover la posición del video según el progreso
        progressSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Calcula la posición en milisegundos basada en el progreso del SeekBar
                    val durationMs = exoPlayer.duration
                    // Progress is read as thousandths of the duration: 4000 ms at progress 250
                    // gives 1000 ms. The clamp stops a negative duration from producing a negative
                    // seek.
                    val newPositionMs = (durationMs * progress / 1000).coerceAtLeast(0)

                    // Actualiza la posición del video con la posición calculada
                    exoPlayer.seekTo(newPositionMs)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Inicia la actualización del SeekBar
        handler.postDelayed(updateSeekBarRunnable, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        exoPlayer.release()
        // Stops the self-rescheduling runnable so it no longer touches the released player.
        handler.removeCallbacks(updateSeekBarRunnable)
    }

    private fun updateSeekBarAndTime() {
        val totalDuration = exoPlayer.duration
        val currentPosition = exoPlayer.currentPosition
        // Same per-mille scale as the listener: 1000 ms of 4000 ms gives 250.
        val position = (currentPosition * 1000 / totalDuration).toInt()

        // Actualiza la SeekBar
        progressSeekBar.progress = position

        // Muestra el porcentaje de buffer en el progreso secundario de la seekBar
        progressSeekBar.secondaryProgress = exoPlayer.bufferedPercentage *10
    }

    private fun initAds(){
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            this,
            "ca-app-pub-0000000000000000/0000000001",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    // The interstitial is shown as soon as it loads, with no user action.
                    mInterstitialAd = interstitialAd
                    showAd()
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.toString())
                    // Cleared so showAd does nothing after a failed load.
                    mInterstitialAd = null
                }
            })
    }

    fun showAd(){
        mInterstitialAd?.show(this)
    }

}
