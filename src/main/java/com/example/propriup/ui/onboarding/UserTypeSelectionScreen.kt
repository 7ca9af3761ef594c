/*
 * Draws a full-screen onboarding page in one colour, with a title, a logo, a question and two
 * full-width white buttons. Only the first button reports a choice: it calls the caller-supplied
 * callback with UserType.OWNER. The second button passes nothing back and only shows a short
 * toast. The screen keeps no state of its own, so the caller decides what happens with the chosen
 * type.
 */
package com.example.propriup.ui.onboarding

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.propriup.R

/**
 * With the default empty callback, pressing the owner button has no effect outside the button
 * itself.
 */
@Composable
fun UserTypeSelectionScreen(
     onUserTypeSelected: (UserType) -> Unit = {},

) {
   // Read during composition because the toast needs a Context, and the click lambda runs later,
   // outside composition, where LocalContext.current cannot be read.
   val context = LocalContext.current
   // One colour serves as the page background and as the text colour of both white buttons.
   val couleurBouton = Color(0xFF3E7394)

   // contentAlignment has no visible effect here because the Column fills the whole Box.
   Box(
      modifier = Modifier
         .fillMaxSize()
         .background(couleurBouton),
      contentAlignment = Alignment.TopStart
   ) {
      Column(
         modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
         verticalArrangement = Arrangement.Center,
         horizontalAlignment = Alignment.CenterHorizontally
      ) {
         Text(
            text = "Propri'UP",
            modifier = Modifier.padding(bottom = 16.dp),
            color = Color.White,
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.headlineLarge,
         )
         // size comes before padding, so the 8dp vertical padding sits inside the 120dp box and
         // the logo is drawn 120 - 2*8 = 104dp tall.
         Image(
            painter = painterResource(R.drawable.iconpluton),
            contentDescription = "Logo PropriUP",
            modifier = Modifier.size(120.dp)
               .padding(vertical = 8.dp)
         )

         Text(
            text = "Êtes-vous un propriétaire ou un locataire ?",
            modifier = Modifier.padding(vertical = 24.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
         )

         // padding comes before height, so the button itself is 56dp tall and takes 56 + 2*8 =
         // 72dp of the column.
         Button(
            onClick = { onUserTypeSelected(UserType.OWNER) },
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).height(56.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
               containerColor = Color.White,
               contentColor = couleurBouton
            )
         ) {
            Text(
               text = "Propriétaire",
               fontWeight = FontWeight.Bold,
               style = MaterialTheme.typography.titleMedium
            )
         }

         // This button never calls onUserTypeSelected, so this screen never reports
         // UserType.TENANT.
         Button(
            onClick = { Toast.makeText(context,"Vue pas encore implémenté", Toast.LENGTH_SHORT).show()},
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
               .height(56.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
               containerColor = Color.White,
               contentColor = couleurBouton
            )

         ) {
            Text(
               "Locataire",
               fontWeight = FontWeight.Bold,
               style = MaterialTheme.typography.titleMedium
            )
         }
      }
   }
}
