package com.example.propriup

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.example.propriup.network.ContractRepository
import com.example.propriup.network.RetrofitClient
import com.example.propriup.ui.theme.PropriUPTheme
import com.example.propriup.utils.SessionManager

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Paso 1: inicializa RetrofitClient antes de usarlo
        RetrofitClient.initialize(applicationContext)

        // Inyectar dependencias manualmente
        val contractRepository = ContractRepository(applicationContext)

        setContent {
            val userFirstPropertyId = remember { mutableStateOf<Int?>(null) }
            val sessionManager = remember { SessionManager.getInstance(applicationContext) }
            val isLoggedIn = sessionManager.isLoggedInState()

            // Restarts whenever the login state flips, so a fresh login fetches a property id; the
            // null check skips the fetch once an id is known.
            LaunchedEffect(isLoggedIn.value) {
                if (isLoggedIn.value && userFirstPropertyId.value == null) {
                    // Assumes a user id is stored whenever the user is logged in; a null here
                    // throws.
                    val userId = sessionManager.getUserId()!!
                    if(sessionManager.isLandlord()){
                        // Only the first contract's houseId is used; an empty result leaves the id
                        // null until the login state changes again.
                        contractRepository.getLandlordContracts(isPagination = false, userId = userId) { result ->
                            val firstProperty = result.firstOrNull()?.houseId
                            if (firstProperty != null) {
                                userFirstPropertyId.value = firstProperty
                            }
                        }
                    } else {
                        contractRepository.getTenantContracts(isPagination = false, userId = userId) { result ->
                            val firstProperty = result.firstOrNull()?.houseId
                            if (firstProperty != null) {
                                userFirstPropertyId.value = firstProperty
                            }
                        }
                    }
                }
            }

            PropriUPTheme {
                val navController = rememberNavController()
                val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
                // A null route (no back stack entry yet) still shows the bar; the prefix check
                // matches every details route whatever its argument.
                val showBottomBar = currentRoute == null
                        || currentRoute == "property"
                        || currentRoute == "profile"
                        || currentRoute == "main"
                        || currentRoute == "chatList"
                        || currentRoute.startsWith("details/")

                // Zero content insets stop Scaffold from padding for system bars, so innerPadding
                // only reserves the bottom bar's height.
                Scaffold(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFFE9DCC6)),
                    bottomBar = {
                        if (showBottomBar) {
                            NavigationBar(navController, userFirstPropertyId)
                        }
                    },
                    contentWindowInsets = WindowInsets(0, 0, 0, 0)
                ) { innerPadding ->

                    // Elige el punto de partida: si ya hay sesión activa, ve directo a property; si no, a la selección de tipo de usuario
                    val isLoggedIn = sessionManager.isLoggedIn()

                    // startDestination comes from a plain isLoggedIn() read that shadows the state
                    // above, taken when this block composes.
                    NavigationHost(
                        navController = navController,
                        modifier = Modifier
                            .padding(innerPadding)
                            .background(Color(0xFFE9DCC6)),
                        startDestination = if (isLoggedIn) {
                            "property"
                        } else {
                            "user_type_selection"
                        }
                    )
                }
            }
        }
    }
}
